/*
 * Filters the repository list by the text in the owner's search field and manages an action link
 * beside it. run builds one entry predicate from name, path and repository matches, then applies
 * it through a DelayedRunner tied to the control and sets the link in the same step. The link
 * reads Add for a found repository that is not yet listed, Initialize for a plain directory
 * outside the listed entries, and is hidden otherwise. With no text, or when gate.hasPath() is
 * false, the link is hidden and the filter is cleared.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SearchPatternUpdater implements Runnable {

    final RepositorySearchPanel owner;

    /**
     * Created with a delay of 50 and the given control; every filter change goes through it.
     */
    private final DelayedRunner throttle;

    private final GitExecutable gate;

    private final SearchPatternSource patternSource;

    private final EntrySource treeSource;

    private final WindowContext filterHost;

    private final RepositoryInitializer initializer;

    public SearchPatternUpdater(RepositorySearchPanel owner, Control control, GitExecutable gate, SearchPatternSource patternSource, EntrySource treeSource, WindowContext filterHost, RepositoryInitializer initializer) {
        this.owner = owner;
        this.gate = gate;
        this.patternSource = patternSource;
        this.treeSource = treeSource;
        this.filterHost = filterHost;
        this.initializer = initializer;
        this.throttle = new DelayedRunner(50, control);
    }

    @Override
    public void run() {
        String searchText = this.owner.searchField.getText();
        if (searchText == null || !this.gate.hasPath()) {
            if (this.owner.actionLink.isVisible()) {
                this.owner.actionLink.setVisible(false);
                this.owner.actionLink.requestLayout();
            }

            this.throttle.execute(() -> {
                this.owner.entryFilter.setFilter((Predicate) null);
            });
        } else {
            Predicate namePredicate = this.patternSource.getPatternBuilder(false).createPattern(searchText);
            Predicate pathPredicate = new PathPatternMatcher(this, this.patternSource, false).createPredicate(searchText);
            Path path = this.resolveAbsolutePath(searchText);
            List repositories = RepositoryInitializer.findRepositories(path, this.treeSource);
            Predicate<Path> repositoryPredicate = candidate -> repositories.contains(candidate);
            // An entry matches if the name pattern hits its name or its full path text, if the
            // path pattern hits its path, or if its path is one of the repositories found for the
            // typed path.
            Predicate<RepositoryEntry> entryPredicate = entry -> namePredicate.test(entry.getName())
                    || namePredicate.test(entry.getPath().toString())
                    || pathPredicate.test(entry.getPath())
                    || repositoryPredicate.test(entry.getPath());
            this.throttle.schedule(() -> {
                this.owner.entryFilter.setFilter(entryPredicate);
                // Only the first repository found is offered, and only when no listed entry has
                // that path. If it is already listed, the link keeps its current state.
                if (repositories.size() > 0) {
                    Path repositoryPath = (Path) Sorting.first(repositories);
                    Set knownPaths = (Set) Sorting.mapInto(this.owner.entryModel.getEntries(),
                            (Function<RepositoryEntry, Path>) entry -> entry.getPath(), new HashSet());
                    if (!knownPaths.contains(repositoryPath)) {
                        this.owner.actionLink.setText("<a>Add</a>");
                        this.owner.linkAction = () -> {
                            this.initializer.addRepository(repositoryPath, false, this.filterHost, this.gate);
                        };
                        this.owner.actionLink.setVisible(true);
                        this.owner.actionLink.requestLayout();
                    }
                } else if (path != null && this.isUninitializedRepo(path) && !this.isParentOfEntry(path)) {
                    this.owner.actionLink.setText("<a>" + Strings.localize("Initialize") + "</a>");
                    this.owner.linkAction = () -> {
                        RepositoryInitializer.initRepository(path, this.filterHost.getShell(),
                                () -> {
                                    this.initializer.addRepository(path, true, this.filterHost, this.gate);
                                });
                    };
                    this.owner.actionLink.setVisible(true);
                    this.owner.actionLink.requestLayout();
                } else if (this.owner.actionLink.isVisible()) {
                    this.owner.actionLink.setVisible(false);
                    this.owner.actionLink.requestLayout();
                }
            });
        }
    }

    /**
     * The filesystem root always counts as a parent. Otherwise this collects the ancestor
     * directories of every listed entry and tests membership. Each walk stops once it meets an
     * ancestor already collected, since that ancestor's own ancestors are then in the set too. For
     * example, with entries /a/b/c and /a/b/d the second walk stops at /a/b.
     */
    private boolean isParentOfEntry(@NotNull Path path) {
        if (Objects.equals(path, path.getRoot())) {
            return true;
        } else {
            Set<Path> parents = new HashSet<>();
            this.owner.entryModel.getEntries().forEach(entry -> {
                // collect every ancestor directory of the entry
                for (Path parent = entry.getPath().getParent(); parent != null && parents.add(parent); parent = parent.getParent()) {
                }
            });
            return parents.contains(path);
        }
    }

    /**
     * True for an existing directory that has no .git entry inside and whose own name is not .git
     * in any letter case.
     */
    private boolean isUninitializedRepo(Path path) {
        return PathUtil.isDirectory(path) && !Files.exists(path.resolve(".git")) && !".git".equalsIgnoreCase(PathUtil.getFileName(path));
    }

    @Nullable
    private Path resolveAbsolutePath(@NotNull String text) {
        Path resolved = this.owner.pathResolver.resolve(text);
        return resolved != null && resolved.isAbsolute() ? resolved : null;
    }

}
