/*
 * Adapts a plain Runnable to EntryListener for a RepositorySearchPanel. An added entry, a removed
 * entry and a batch change of entries all run the same action, and the affected entries themselves
 * are ignored.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ActionRunnableAdapter implements EntryListener {

    final RepositorySearchPanel owner;

    final Runnable action;

    ActionRunnableAdapter(RepositorySearchPanel owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void entryAdded(@NotNull EntryNode node) {
        runAction();
    }

    @Override
    public void entryRemoved(@NotNull EntryNode node) {
        runAction();
    }

    @Override
    public void entriesChanged(@NotNull Set added, @NotNull Set removed, @NotNull Set modified) {
        runAction();
    }

    private void runAction() {
        this.action.run();
    }

}
