package norterex;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Clones a repository of a hosting account (Repository menu "Clone..."): lists the account's repositories, clones the
 * chosen one into a new folder of the parent folder with {@link CloneCommand} and opens it in a window.
 */
final class CloneDialog extends DialogHandle {

    @NotNull
    private final AppContext context;
    @NotNull
    private final HostingProviders providers;
    @NotNull
    private final DialogResultHandler handler;
    @NotNull
    private final List<ConfigurableSite> accounts;
    /**
     * Starts empty so confirming before any listing finds no repository; its indexes match the
     * list's rows.
     */
    private List<?> repositories = List.of();
    private Combo accountCombo;
    private org.eclipse.swt.widgets.List repositoryList;
    private TextField parentField;
    @Nullable
    private RepositoryInfo chosen;
    @Nullable
    private Path target;

    @SuppressWarnings("unchecked")
    CloneDialog(@NotNull AppContext context) {
        super(0, "sgClone", context.getDialogHandler());
        this.context = context;
        this.providers = context.getHostingProviders();
        this.handler = context.getDialogHandler();
        this.accounts = providers.getProviderNames();
        setTitle("Clone");
    }

    @NotNull
    static ChangeAction createAction(@NotNull AppContext context, @NotNull Display display) {
        return new ChangeAction("Clone...") {
            @Override
            protected void perform() {
                final CloneDialog dialog = new CloneDialog(context);
                // Clones only when Clone (result 0) was pressed and onConfirm set both the
                // repository and the target.
                if (dialog.open() == 0 && dialog.chosen != null && dialog.target != null) {
                    dialog.cloneAndOpen(dialog.chosen, dialog.target, display);
                }
            }
        };
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        final Composite content = Layouts.createComposite(shell);
        final Composite form = Layouts.createComposite(content);
        form.setLayout(new GridLayout(3, false));
        new Label(form, SWT.NONE).setText("Account:");
        accountCombo = new Combo(form, SWT.READ_ONLY);
        accounts.forEach(account -> accountCombo.add(account.getName()));
        // With no accounts, select(0) does nothing and listing later returns early on index -1.
        accountCombo.select(0);
        final Button listButton = new Button(form, SWT.PUSH);
        listButton.setText("List Repositories");
        listButton.addListener(SWT.Selection, event -> listRepositories());
        repositoryList = new org.eclipse.swt.widgets.List(form, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        final GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
        listData.heightHint = 150;
        listData.widthHint = 400;
        repositoryList.setLayoutData(listData);
        new Label(form, SWT.NONE).setText("Into folder:");
        parentField = new TextField(null, form);
        // The parent folder defaults to the user's home.
        parentField.getWidget().setText(System.getProperty("user.home"));
        parentField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        final ButtonBarBuilder buttons = new ButtonBarBuilder(content);
        setDefaultButton(buttons.addButton(new ResultAction(this, "Clone", 0), ButtonRole.AFFIRMATION));
        buttons.addButton(new ResultAction(this, Strings.getCancel(), CANCEL), ButtonRole.CANCEL);
        DialogLayout.arrange(form, buttons.build(), content);
    }

    /** Lists the chosen account's repositories, asking its server in the background. */
    private void listRepositories() {
        // -1 when no account is selected, so nothing is listed.
        final int index = accountCombo.getSelectionIndex();
        if (index < 0) {
            return;
        }
        final ConfigurableSite account = accounts.get(index);
        try {
            // Resolved before the background task; if resolving fails, the error is reported and
            // nothing is listed.
            final EditableSite settings = providers.resolveSession(account, true, handler);
            final Session lister = HostingProviders.findProviderById(account.getPath()).createLister(handler);
            TaskRunner.run((mode, cancelToken) -> {
                // The listing runs off the dialog; the widgets are changed only in the returned
                // action.
                final RepositoryList found = lister.listRepositories(settings);
                return dialogs -> {
                    // Replaced together with the list rows, so a selected row's index still picks
                    // the same repository.
                    repositories = found.getRepositories();
                    repositoryList.removeAll();
                    repositories.forEach(repository -> repositoryList.add(repository.toString()));
                };
            }, context.getExecutor(), "Listing repositories of " + lister.getName(), false, true, handler);
        } catch (GitProcessException e) {
            ErrorReporter.report(e, true, handler);
        }
    }

    @Override
    protected void onConfirm() {
        final int index = repositoryList.getSelectionIndex();
        final String parent = parentField.getValue();
        // Without a selected row or a parent folder, chosen and target stay null and nothing is
        // cloned.
        if (index >= 0 && parent != null) {
            chosen = (RepositoryInfo) repositories.get(index);
            // For example, parent /home/a and repository lib give target /home/a/lib.
            target = Path.of(parent).resolve(chosen.getName());
        }
    }

    /** Clones the repository into the folder in the background, then opens it. */
    private void cloneAndOpen(@NotNull RepositoryInfo repository, @NotNull Path folder, @NotNull Display display) {
        final GitExecutable git = context.getGitExecutable();
        TaskRunner.run((mode, cancelToken) -> {
            // The target was made by resolving a name onto the parent, so it has a parent to run
            // the clone from.
            new CloneCommand(Check.notNull(folder.getParent()), git.createTask())
                    .clone(repository.getUrl(), null, false, 0, null, folder, false, ProcessOutputListener.SILENT, null, mode, cancelToken);
            return dialogs -> {
                try {
                    // The window opens only after the clone finished; a failure to open it is
                    // reported through the dialogs.
                    new MainWindow(context, display, folder).open();
                } catch (GitException e) {
                    ErrorReporter.report(e, true, dialogs);
                }
            };
        }, context.getExecutor(), "Cloning " + repository.getName(), true, true, handler);
    }
}
