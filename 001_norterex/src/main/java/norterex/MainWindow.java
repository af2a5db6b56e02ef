package norterex;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The window of one repository: a menu bar filled from its {@link ActionRegistry}, a header with the
 * repository's name and current branch, and the places of the refs, log, changes and commit panels.
 */
public final class MainWindow {

    public static final String PRODUCT = "NorteRex";

    @NotNull
    private final Path root;
    @NotNull
    private final ConfigStore store;
    @NotNull
    private final Shell shell;
    private final ActionRegistry actions = new ActionRegistry();
    @NotNull
    private final Label header;
    @NotNull
    private final Composite refsPlace;
    @NotNull
    private final Composite logPlace;
    @NotNull
    private final Composite changesPlace;
    @NotNull
    private final Composite commitPlace;
    @Nullable
    private RefName branch;
    @Nullable
    private ObjectId head;

    /** Makes the window of the repository that holds the directory; open it with {@link #open()}. */
    public MainWindow(@NotNull AppContext context, @NotNull Display display, @NotNull Path directory) throws GitException {
        this.store = context.getGitExecutable().getRepoConfig();
        final Path found = ConfigReader.findRoot(directory, store);
        if (found == null) {
            throw new GitException("Not a Git repository: " + directory);
        }
        this.root = found;

        shell = new Shell(display, SWT.SHELL_TRIM);
        shell.setLayout(new GridLayout(1, false));
        header = new Label(shell, SWT.NONE);
        header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final SashForm main = new SashForm(shell, SWT.HORIZONTAL);
        main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        refsPlace = createPlace(main);
        final SashForm right = new SashForm(main, SWT.VERTICAL);
        logPlace = createPlace(right);
        final SashForm bottom = new SashForm(right, SWT.HORIZONTAL);
        changesPlace = createPlace(bottom);
        commitPlace = createPlace(bottom);
        main.setWeights(1, 3);
        right.setWeights(3, 2);

        final MenuBuilder repositoryMenu = actions.getMenu("Repository");
        repositoryMenu.add(new ReloadHeadAction());
        repositoryMenu.addSeparator();
        repositoryMenu.add(new CloseAction());

        reloadHead();
        shell.setSize(1000, 700);
    }

    /** Shows the window with the menus registered so far. */
    public void open() {
        actions.createMenuBar(shell);
        shell.open();
    }

    /** Reads HEAD again and shows the branch. */
    public void reloadHead() throws GitException {
        try (ConfigReader reader = ConfigReader.open(root, store)) {
            final CacheRequest found = reader.findHead(true);
            branch = (RefName) found.first;
            head = (ObjectId) found.second;
        }
        final String title = getRepositoryName() + " [" + describeHead() + "]";
        shell.setText(title + " - " + PRODUCT);
        header.setText(getRepositoryName() + "  \u2014  " + describeHead());
    }

    @NotNull
    public Shell getShell() {
        return shell;
    }

    /** The menus; later features add their actions before the window opens. */
    @NotNull
    public ActionRegistry getActions() {
        return actions;
    }

    @NotNull
    public Path getRoot() {
        return root;
    }

    @NotNull
    public String getRepositoryName() {
        final Path name = root.getFileName();
        return name != null ? name.toString() : root.toString();
    }

    /** The checked out branch; null when HEAD is detached. */
    @Nullable
    public RefName getCurrentBranch() {
        return branch;
    }

    @NotNull
    public Composite getRefsPlace() {
        return refsPlace;
    }

    @NotNull
    public Composite getLogPlace() {
        return logPlace;
    }

    @NotNull
    public Composite getChangesPlace() {
        return changesPlace;
    }

    @NotNull
    public Composite getCommitPlace() {
        return commitPlace;
    }

    @NotNull
    private String describeHead() {
        if (branch != null) {
            return branch.getShortName();
        }
        return head != null ? "detached at " + ObjectIds.shortName(head) : "no HEAD";
    }

    @NotNull
    private static Composite createPlace(@NotNull Composite parent) {
        final Composite place = new Composite(parent, SWT.BORDER);
        place.setLayout(new FillLayout());
        return place;
    }

    private final class ReloadHeadAction extends ChangeAction {

        ReloadHeadAction() {
            super("Refresh");
        }

        @Override
        protected void perform() {
            try {
                reloadHead();
            } catch (GitException e) {
                header.setText(e.getMessage());
            }
        }
    }

    private final class CloseAction extends ChangeAction {

        CloseAction() {
            super("Close Window");
        }

        @Override
        protected void perform() {
            shell.close();
        }
    }
}
