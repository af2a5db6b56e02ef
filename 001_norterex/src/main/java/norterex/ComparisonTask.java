/*
 * Action for one comparison that is already built. It is enabled while the builder reports itself
 * valid, and when performed it supplies the collector's commit source, diff options and dialog
 * handler. It starts unchecked.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ComparisonTask extends CommandAwareAction {
    final ComparisonBuilder comparison;
    final ComparisonCollector owner;

    ComparisonTask(ComparisonCollector owner, RepositoryHolder repositoryHolder, ComparisonBuilder comparison) {
        super(repositoryHolder);
        this.owner = owner;
        this.comparison = comparison;

        setCheckState(CheckState.off);
    }

    @Override
    protected boolean matchesCommand(@NotNull RepositoryHolder repositoryHolder) {
        return comparison.isValid();
    }

    protected void execute(@NotNull RepositoryHolder repositoryHolder) {
        comparison.configure(owner.commitSource, owner.diffContext.getOptions(), owner.diffContext.getDialogHandler());
    }

    @Override
    protected void perform(@NotNull Object o) {
        // The untyped perform argument is cast to RepositoryHolder, so any other type fails here.
        execute((RepositoryHolder) o);
    }

}
