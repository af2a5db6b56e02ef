package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Offers the messages of the repository's latest commits; the one chosen goes into the panel. */
final class OpenLogAction extends CommitMessageAction {

    private static final int COUNT = 20;

    OpenLogAction(@NotNull CommitMessagePanel owner, @NotNull String label, @NotNull CommitMessagePanel panel) {
        super(label, panel);
    }

    @Override
    protected void perform() {
        final CommitLauncher launcher = panel.logSource;
        final Shell shell = Display.getCurrent().getActiveShell();
        // Does nothing without a log source or an active shell.
        if (launcher == null || shell == null) {
            return;
        }
        final Menu menu = new Menu(shell, SWT.POP_UP);
        // Offers at most COUNT (20) recent commits.
        for (BlameLine commit : launcher.getContext().getLogSource().getRecentCommits(launcher.getRepository(), COUNT)) {
            final MenuItem item = new MenuItem(menu, SWT.PUSH);
            // The item shows the 7-digit id and the normalized message. Choosing it puts the full
            // message into the panel.
            item.setText(ObjectIds.shortName(commit.getId()) + " " + CommitMessages.normalizeMessage(commit.getMessage()));
            item.addListener(SWT.Selection, event -> panel.updateMessage(commit.getMessage()));
        }
        // The popup opens at the mouse pointer.
        menu.setLocation(Display.getCurrent().getCursorLocation());
        menu.setVisible(true);
    }
}
