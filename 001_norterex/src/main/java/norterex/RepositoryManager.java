package norterex;

import java.nio.file.Path;
import java.util.Collection;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The repositories of one main window: the node of the one it shows, in the program's {@link RepositoryStore}; others open
 * from it each in a main window of its own, and closing the one it shows closes the window.
 */
public final class RepositoryManager implements ActionContext.RepositorySelection {

    @NotNull
    private final AppContext context;
    @NotNull
    private final Shell shell;
    @NotNull
    private final RepositoryEntry node;

    RepositoryManager(@NotNull AppContext context, @NotNull Shell shell, @NotNull Path root) {
        this.context = context;
        this.shell = shell;
        final RepositoryStore store = context.getRepositoryStore();
        // The null group adds the node as one of its own, not under a main repository.
        node = store.compute(() -> store.addWorktree(root, null));
        // Raised here and lowered when the shell is disposed, so once the window is gone the count
        // is back to what it was.
        node.windows++;
        shell.addDisposeListener(event -> node.windows--);
    }

    @NotNull
    public RepositoryStore getStore() {
        return context.getRepositoryStore();
    }

    @NotNull
    @Override
    public RepositoryNode getNode() {
        return node;
    }

    /** Opens each repository in a main window of its own; {@code replace} closes this window then. */
    public void openRepositories(@NotNull Collection<? extends RepositoryNode> nodes, boolean replace) {
        // Each node must be a RepositoryEntry. A failure is reported and the loop goes on with the
        // next node.
        for (RepositoryNode each : nodes) {
            try {
                new MainWindow(context, shell.getDisplay(), ((RepositoryEntry) each).getPath()).open();
            } catch (GitException e) {
                ErrorReporter.report(e, true, context.getDialogHandler());
            }
        }
        // This runs after all the opens, so the window closes even if every one of them failed.
        if (replace) {
            shell.close();
        }
    }

    /** Closes the window if it shows one of the repositories. */
    public void closeRepositories(@NotNull Collection<? extends RepositoryNode> nodes) {
        // Only this window's own node counts. Other nodes leave it open.
        if (nodes.contains(node)) {
            shell.close();
        }
    }
}
