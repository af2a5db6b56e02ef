package norterex;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for the local branch to create when a commit (e.g. a tag's) is checked out; answered through its
 * {@link DialogResultHandler}, which opens it for a person or takes the suggested name. Opened for a log's commit, no
 * name checks the commit out detached, and a temp branch is suggested where configured.
 */
public final class CheckoutDialog {

    /**
     * Passed to the handler with each answer request, so keep it stable.
     */
    private static final String ID = "sgCheckoutCommitBranch";

    @NotNull
    private final RefCache refs;
    @NotNull
    private final ObjectId commit;
    @NotNull
    private final String prefix;
    @NotNull
    private final Set<String> existingBranches;
    @NotNull
    private final DialogResultHandler handler;
    @NotNull
    private String branchName;
    private final boolean detachedAllowed;
    @NotNull
    private List<RefName> tags = List.of();

    public CheckoutDialog(@NotNull RefCache refs, @NotNull ObjectId commit, @NotNull String prefix, @NotNull Set<String> existingBranches,
                          @NotNull DialogResultHandler handler) {
        this.refs = refs;
        this.commit = commit;
        this.prefix = prefix;
        this.existingBranches = existingBranches;
        this.handler = handler;
        final List<RefName> atCommit = refs.getRefsAt(commit);
        // Suggests the prefix plus the short name of the commit's first ref, or else its short id;
        // for example, prefix "tmp/" and tag "v1" give "tmp/v1".
        this.branchName = prefix + (atCommit.isEmpty() ? ObjectIds.shortName(commit) : atCommit.getFirst().getShortName());
        // Opened for a ref's commit, a new branch name is required.
        this.detachedAllowed = false;
    }

    /** For the commit selected in a log: the name of a new temp branch where a prefix is configured, else none (detached). */
    public CheckoutDialog(@NotNull CommitSelection selection, @NotNull CommitTreeProvider tree, @NotNull BranchProvider branches, @NotNull TagProvider tags,
                          @NotNull SettingsStore settings, @NotNull CacheStore cache, @NotNull DialogResultHandler handler) {
        final CommentCharProvider repo = Check.notNull(tree.getRepository(), "repository");
        this.refs = RefCache.of(repo);
        this.commit = Check.notNull(selection.commit, "commit");
        // A missing config value becomes an empty prefix, which turns off the temp branch
        // suggestion.
        this.prefix = LineSplitter.nullToEmpty(repo.getConfig().get(ConfigKey.NORTEREX_GUI_PREFIX_ADD_TEMP_BRANCH));
        this.existingBranches = branches.getBranchNames();
        this.handler = handler;
        this.detachedAllowed = true;
        // The tags are listed only in the message offered for a detached checkout.
        this.tags = tags.getTags(commit);
        // Finds the lowest free number; for example, prefix "tmp" with tmp1 and tmp2 taken
        // suggests tmp3. An empty prefix suggests no name.
        int number = 1;
        while (!prefix.isEmpty() && existingBranches.contains(prefix + number)) {
            number++;
        }
        this.branchName = prefix.isEmpty() ? "" : prefix + number;
    }

    /** Asks; confirmed, runs the action's {@code onConfirm}, else its {@code onDecline}. */
    public void show(@NotNull DialogAction action) {
        // Answer 0 is Check Out; any other index, including -1 from closing the window, declines.
        if (handler.answer(ID, List.of("Check Out", Strings.getCancel()), this::ask) == 0) {
            action.onConfirm();
        } else {
            action.onDecline();
        }
    }

    /** The branch to create; null if the name entered is empty or taken, then a temp branch is made. */
    @Nullable
    public RefName getSelectedRef() {
        final String name = branchName.trim();
        // The name is trimmed; a taken name gives null just as an empty one does.
        return name.isEmpty() || existingBranches.contains(name) ? null : RefName.ofBranch(name);
    }

    /** The commit and the new branch to check it out on; without a name the commit is checked out detached. */
    @NotNull
    public CheckoutTarget2 getCheckoutTarget() {
        return CheckoutTarget2.of(new CommitRef(commit), getSelectedRef(), false, false);
    }

    private int ask() {
        final Display display = Display.getCurrent();
        // SWT widgets must be created on the display's thread; Display.getCurrent is null on any
        // other thread.
        Check.isTrue(display != null, "dialogs open on the UI thread");
        final Shell owner = display.getActiveShell();
        final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        // Without an active window, the dialog gets a top-level shell on the display.
        final Shell shell = owner != null ? new Shell(owner, style) : new Shell(display, style);
        shell.setText(CheckoutTexts.title());
        shell.setLayout(new GridLayout(2, false));

        final List<RefName> atCommit = refs.getRefsAt(commit);
        final Label message = new Label(shell, SWT.WRAP);
        message.setText("Check out commit " + ObjectIds.shortName(commit)
                        + (atCommit.isEmpty() ? "" : " (" + atCommit.getFirst().getShortName() + ")") + " on a new local branch"
                        + (detachedAllowed ? " (none: detached" + (tags.isEmpty() ? "" : ", tags " + tags.stream().map(RefName::getShortName).toList()) + ")." : "."));
        message.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        new Label(shell, SWT.NONE).setText("Branch:");
        final Text name = new Text(shell, SWT.BORDER);
        name.setText(branchName);
        name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Label hint = new Label(shell, SWT.NONE);
        hint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        final Button ok = new Button(shell, SWT.PUSH);
        ok.setText("Check Out");
        final Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText(Strings.getCancel());
        // Stays -1 if the window is closed any way other than the Check Out button.
        final int[] answer = {-1};
        name.addListener(SWT.Modify, e -> {
            // The field follows every keystroke, so getSelectedRef sees the typed name even after
            // Cancel.
            branchName = name.getText();
            // Compared trimmed, as getSelectedRef does, so " main " counts as taken when main
            // exists.
            final boolean taken = existingBranches.contains(branchName.trim());
            hint.setText(taken ? "A local branch with this name exists already." : prefix.isEmpty() ? "" : "Branches starting with '" + prefix + "' are temp branches.");
            // Enabled for a free name, or for a blank one when a detached checkout is allowed.
            ok.setEnabled(getSelectedRef() != null || detachedAllowed && branchName.isBlank());
        });
        // Runs the modify listener once, so the hint and button match the initial name.
        name.notifyListeners(SWT.Modify, new Event());
        ok.addListener(SWT.Selection, e -> {
            answer[0] = 0;
            shell.close();
        });
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.setDefaultButton(ok);
        shell.pack();
        Hook.runUntilClosed(shell);
        return answer[0];
    }
}
