package norterex;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the PKCS12 client certificate file a server wants, and its password. */
final class ClientCertificateWizard extends DialogHandle {

    @NotNull
    private final String displayName;
    @NotNull
    private final String serverKey;
    @NotNull
    private final ConfigScope settings;
    @NotNull
    private String path;
    /**
     * Stays empty unless the dialog is confirmed with its fields created.
     */
    @NotNull
    private String password = "";
    @Nullable
    private final String passphrase;
    @Nullable
    private LabeledText pathField;
    @Nullable
    private LabeledText passwordField;

    ClientCertificateWizard(@NotNull String displayName, @NotNull String serverKey, @Nullable Path path, @Nullable String passphrase,
                            @Nullable PasswordPromptHandler uiContext, @NotNull ConfigScope settings, @NotNull DialogResultHandler parentWindow) {
        // Result 0 is the OK button's; CANCEL is the other.
        super(0, "scClientCertificate", parentWindow);
        this.displayName = displayName;
        this.serverKey = serverKey;
        this.settings = settings;
        // A missing path is shown as an empty field.
        this.path = path != null ? path.toString() : "";
        this.passphrase = passphrase;
        setTitle("Client Certificate");
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        final Composite content = Layouts.createComposite(shell);
        final Composite form = Layouts.createComposite(content);
        final FormLayout layout = FormLayout.create(form);
        // The passphrase message, if any, goes on its own line below the request; the label is 400
        // wide.
        layout.addControl(LabelFactory.create(displayName + " asks for a client certificate (PKCS12)." + (passphrase != null ? "\n" + passphrase : ""),
                                              Hook.getFonts().getPrimaryFont(), 400, form));
        pathField = LabeledText.create("Certificate file", form);
        pathField.setText(path);
        layout.addField(pathField);
        passwordField = LabeledText.create("Password", SWT.BORDER | SWT.PASSWORD, form);
        layout.addField(passwordField);
        final ButtonBarBuilder buttons = new ButtonBarBuilder(content);
        setDefaultButton(buttons.addButton(new ResultAction(this, "OK", 0), ButtonRole.AFFIRMATION));
        buttons.addButton(new ResultAction(this, Strings.getCancel(), CANCEL), ButtonRole.CANCEL);
        DialogLayout.arrange(form, buttons.build(), content);
    }

    @Override
    protected void onConfirm() {
        // The fields are null if the contents were never created; the constructor's values are
        // then kept.
        if (pathField != null && passwordField != null) {
            // Only the path is trimmed; the password is taken exactly as typed.
            path = pathField.getText().trim();
            password = passwordField.getText();
        }
    }

    /** The certificate as entered. */
    @NotNull
    ClientCertificateEntry getEntry() {
        // Path.of gives an empty path for an empty field and throws InvalidPathException for text
        // that is not a valid path.
        final ClientCertificateEntry entry = new ClientCertificateEntry(serverKey, Path.of(path), settings);
        // The typed password is set on the entry's password store, which getPassword reloads
        // first.
        entry.getPassword().setName(password);
        return entry;
    }
}
