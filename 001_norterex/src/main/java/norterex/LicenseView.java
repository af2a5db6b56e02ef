package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The licence window shown instead of a repository window while there is no valid licence: why, where to buy, a request
 * for an evaluation (at the licence server) and the installation of a licence file.
 */
public final class LicenseView {

    @NotNull
    private final ActivationManager manager;
    @Nullable
    private final License license;
    private Shell shell;
    private Label messageLabel;

    public LicenseView(@NotNull ActivationManager manager, @Nullable License license) {
        this.manager = manager;
        this.license = license;
    }

    /** The type of the current licence; null if there is none. */
    @Nullable
    public LicenseType getType() {
        return license != null ? license.getType() : null;
    }

    /**
     * Opens the window (not modal; the caller runs the event loop) for the status that {@link ActivationManager#getLicenseStatus()}
     * gave; {@code onLicensed} runs when a licence or evaluation got installed from it.
     */
    @NotNull
    public Shell open(@NotNull Display display, @NotNull LicenseStatus status, @NotNull Runnable onLicensed) {
        // The manager's state is set from the status before the plan is made and the window built.
        manager.setState(new LicenseState(status));
        final LicensePlan plan = manager.createPlan(status);

        shell = new Shell(display, SWT.SHELL_TRIM);
        shell.setText(AppInfo.getName() + " License");
        shell.setLayout(new GridLayout(2, false));

        final Label statusLabel = new Label(shell, SWT.WRAP);
        statusLabel.setText(describe(status));
        statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

        final Link purchase = new Link(shell, SWT.NONE);
        purchase.setText("Buy a license at <a>" + plan.purchaseUrl() + "</a>.");
        purchase.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        // The link text and the launched URL are the same plan value.
        purchase.addListener(SWT.Selection, e -> Program.launch(plan.purchaseUrl()));

        if (plan.evaluationOffered()) {
            // Prefilled with the OS user name, or empty if that property is unset.
            final Text name = addField("Name:", System.getProperty("user.name", ""));
            final Text email = addField("E-mail:", LineSplitter.nullToEmpty(AppInfo.getGitEmail()));
            final Button evaluate = new Button(shell, SWT.PUSH);
            evaluate.setText("Request Evaluation");
            evaluate.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
            // The fields are read and trimmed at click time, so edits made after opening count.
            evaluate.addListener(SWT.Selection, e -> requestEvaluation(name.getText().trim(), email.getText().trim(), onLicensed));
        }

        final Button install = new Button(shell, SWT.PUSH);
        install.setText("Install License File...");
        install.addListener(SWT.Selection, e -> {
            final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
            dialog.setText("Install License File");
            // Null when the dialog is cancelled; then nothing is installed.
            final String file = dialog.open();
            if (file != null) {
                installLicenseFile(Path.of(file), onLicensed);
            }
        });
        final Button close = new Button(shell, SWT.PUSH);
        close.setText("Close");
        // Closing this way never runs onLicensed.
        close.addListener(SWT.Selection, e -> shell.close());

        // Created last, so it spans both columns below the buttons.
        messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

        shell.setSize(520, 300);
        shell.open();
        return shell;
    }

    /** Asks the licence server for an evaluation; the answer shows in the window. */
    public void requestEvaluation(@NotNull String name, @NotNull String email, @NotNull Runnable onLicensed) {
        showMessage("Requesting an evaluation license...");
        // An empty e-mail is sent as null, not as an empty string.
        manager.applyLicense(new LicenseApplication(name, email.isEmpty() ? null : email), new ResultHandler() {
            @Override
            public void onSuccess(@NotNull EvaluationLicense evaluation) {
                try {
                    // Only once the file is written is the window closed; if writing fails, it
                    // stays open with the message.
                    manager.writeEvaluationLicense(evaluation);
                    licensed(LicenseStatus.EVALUATION, onLicensed);
                } catch (LicenseException e) {
                    showMessage(e.title + " " + e.getMessage());
                }
            }

            @Override
            public void onFailure(@NotNull String title, @NotNull String message) {
                showMessage(title + " " + message);
            }
        });
    }

    /** Installs the licence file if it is valid; otherwise the window says why not. */
    public void installLicenseFile(@NotNull Path file, @NotNull Runnable onLicensed) {
        try {
            // A read error and a parse error both count as "no license file"; a LicenseException
            // from applying it shows its title.
            manager.applyLicenseFile(LicenseFile.parse(Files.readAllBytes(file)));
            licensed(LicenseStatus.VALID, onLicensed);
        } catch (IOException | LicenseFormatException e) {
            showMessage("The file is no license file: " + e.getMessage());
        } catch (LicenseException e) {
            showMessage(e.title + " " + e.getMessage());
        }
    }

    private void licensed(@NotNull LicenseStatus status, @NotNull Runnable onLicensed) {
        // The state is updated before the window closes and before onLicensed runs, so the
        // callback sees it.
        manager.setState(new LicenseState(status));
        // The shell is null if open was never called, or disposed if the user closed it before the
        // answer came.
        if (shell != null && !shell.isDisposed()) {
            shell.close();
        }
        onLicensed.run();
    }

    private void showMessage(@NotNull String message) {
        // A message arriving after the window was closed is dropped.
        if (messageLabel != null && !messageLabel.isDisposed()) {
            messageLabel.setText(message);
            // Lays out the whole window again so the wrapped label gets room for longer text.
            messageLabel.getParent().layout(true, true);
        }
    }

    @NotNull
    private Text addField(@NotNull String label, @NotNull String value) {
        // Label and field fill the two columns of one row.
        new Label(shell, SWT.NONE).setText(label);
        final Text text = new Text(shell, SWT.BORDER);
        text.setText(value);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return text;
    }

    @NotNull
    private static String describe(@NotNull LicenseStatus status) {
        return switch (status) {
            case MISSING -> AppInfo.getName() + " needs a license. No license is installed.";
            case EXPIRED -> "Your evaluation period has ended.";
            case NO_LONGER_VALID -> "Your license is no longer valid for this version.";
            case BLOCKED -> "Your license has been blocked.";
            case INVALID -> "The installed license is not valid.";
            case ERROR -> "The license could not be checked.";
            // Any other status, e.g. VALID, reads as "License status: valid".
            default -> "License status: " + status.name().toLowerCase();
        };
    }
}
