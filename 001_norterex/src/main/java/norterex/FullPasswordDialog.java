package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for the login to a server (user name, unless its label is empty, and password); confirmed, the entry takes
 * them and a stored entry is saved.
 */
class FullPasswordDialog extends DialogHandle {

    @NotNull
    private final String serverNameLabel;
    private final boolean isError;
    @NotNull
    private final String usernameText;
    @NotNull
    private final String passwordText;
    @Nullable
    private final String passphraseHelpText;
    @Nullable
    private final String passwordHelpText;
    @NotNull
    private final PasswordEntry password;
    @Nullable
    private LabeledText username;
    @Nullable
    private LabeledText secret;

    FullPasswordDialog(@NotNull String serverKey, @NotNull String serverNameLabel, boolean isError, @NotNull String usernameText,
                       @NotNull String passwordText, @Nullable String passphraseHelpText, @Nullable String passwordHelpText,
                       @NotNull PasswordEntry password, @Nullable PasswordPromptHandler handler, @NotNull DialogResultHandler resultHandler) {
        super(0, "scLogin", resultHandler);
        this.serverNameLabel = serverNameLabel;
        this.isError = isError;
        this.usernameText = usernameText;
        this.passwordText = passwordText;
        this.passphraseHelpText = passphraseHelpText;
        this.passwordHelpText = passwordHelpText;
        this.password = password;
        setTitle("Login");
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        final Composite content = Layouts.createComposite(shell);
        final Composite form = Layouts.createComposite(content);
        final FormLayout layout = FormLayout.create(form);
        // E.g. after a failed login: "The login failed. Enter the login for X.", with each help
        // text on a line of its own.
        final String message = (isError ? "The login failed. " : "") + "Enter the login for " + serverNameLabel + "."
                + (passphraseHelpText != null ? "\n" + passphraseHelpText : "") + (passwordHelpText != null ? "\n" + passwordHelpText : "");
        layout.addControl(LabelFactory.create(message, Hook.getFonts().getPrimaryFont(), 400, form));
        // With an empty label there is no user name field, and onConfirm leaves the entry's user
        // name as it is.
        if (!usernameText.isEmpty()) {
            username = LabeledText.create(usernameText, form);
            // A missing user name shows as an empty field.
            username.setText(LineSplitter.nullToEmpty(password.getUsername()));
            layout.newLine();
            layout.addField(username);
        }
        // SWT.PASSWORD hides the characters typed.
        secret = LabeledText.create(passwordText, SWT.BORDER | SWT.PASSWORD, form);
        layout.newLine();
        layout.addField(secret);
        final ButtonBarBuilder buttons = new ButtonBarBuilder(content);
        // Login is the default button and ends the dialog with result 0; Cancel ends it with
        // CANCEL.
        setDefaultButton(buttons.addButton(new ResultAction(this, "Login", 0), ButtonRole.AFFIRMATION));
        buttons.addButton(new ResultAction(this, Strings.getCancel(), CANCEL), ButtonRole.CANCEL);
        DialogLayout.arrange(form, buttons.build(), content);
    }

    @Override
    protected void onConfirm() {
        if (username != null) {
            // An empty field is stored as a null user name.
            password.setUsername(LineSplitter.emptyToNull(username.getText()));
        }
        if (secret != null) {
            // The text is stored even if it is empty.
            password.getPassword().setName(secret.getText());
        }
        // Only an entry with a node is saved; any other keeps the values in memory only.
        if (password.getNode() != null) {
            password.savePassword();
        }
    }
}
