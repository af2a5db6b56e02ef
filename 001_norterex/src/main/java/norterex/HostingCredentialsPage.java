package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The settings of an account of a hosting service without API tokens: domain (where the service has them), user and password. */
final class HostingCredentialsPage extends SettingsPage {

    @NotNull
    private final HostingDescription descr;
    /**
     * Made only when the service has sub-domains. It is null otherwise, so every use checks it.
     */
    @Nullable
    private TextField domainField;
    private TextField userField;
    private TextField passwordField;

    HostingCredentialsPage(@Nullable ShellHost parent, @NotNull HostingDescription descr) {
        super(parent);
        this.descr = descr;
    }

    @Override
    protected void createControls(@NotNull Composite composite) {
        if (descr.domainSuffix() != null) {
            domainField = createField("Domain (<domain>." + descr.domainSuffix() + ")", composite);
        }
        userField = createField("User Name", composite);
        passwordField = createField("Password", composite);
        passwordField.getWidget().setEchoChar('*');
    }

    @Override
    public void addControls(@NotNull LayoutPanel panel) {
        panel.add(userField.getControl());
    }

    @Override
    public void registerEditors(@NotNull EditorRegistry registry) {
        if (domainField != null) {
            registry.registerCheckingEditor(domainField, this);
        }
        registry.registerCheckingEditor(userField, this);
        registry.registerCheckingEditor(passwordField, this);
    }

    @Override
    protected void fillPanel(@NotNull FormLayout layout, @NotNull Composite composite) {
        // The domain field may be null and is then skipped.
        for (TextField field : new TextField[]{domainField, userField, passwordField}) {
            if (field != null) {
                field.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            }
        }
        // The second hint is the sign-up hint followed by the sign-up URL in parentheses.
        for (String hint : new String[]{descr.loginHint(), descr.signUpHint() + " (" + descr.signUpUrl() + ")"}) {
            final Label label = new Label(composite, SWT.WRAP);
            label.setText(hint);
            layout.addControl(label);
        }
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws InvalidTokenException {
        // A null value counts as missing. The message is the field's prompt; a null domain prompt
        // gives an empty message.
        if (((TextField) editor).getValue() == null) {
            throw new InvalidTokenException(editor == domainField ? LineSplitter.nullToEmpty(descr.domainPrompt())
                                            : editor == userField ? descr.userPrompt() : descr.passwordPrompt());
        }
    }

    @Override
    protected void loadSettings(@NotNull EditableSite site) {
        final HostingCredentials credentials = (HostingCredentials) site;
        if (domainField != null) {
            domainField.getWidget().setText(LineSplitter.nullToEmpty(credentials.getDomain()));
        }
        userField.getWidget().setText(LineSplitter.nullToEmpty(credentials.getUserName()));
        passwordField.getWidget().setText(LineSplitter.nullToEmpty(credentials.getPasswordStore().getValue()));
    }

    @Override
    public void populate(@NotNull EditableSite site) throws ValidationException {
        // Fields are checked in the order domain, user, password. The first missing one fails, and
        // nothing is written to the site.
        for (TextField field : new TextField[]{domainField, userField, passwordField}) {
            try {
                if (field != null) {
                    checkEditor(field);
                }
            } catch (InvalidTokenException e) {
                // A missing password shows the password hint; a missing domain or user shows the
                // login hint.
                throw new ValidationException(field, "sgHostingSettingsMissing", e.getMessage(), field == passwordField ? descr.passwordHint() : descr.loginHint());
            }
        }
        final HostingCredentials credentials = (HostingCredentials) site;
        // Without a domain field, the stored domain is set to null.
        credentials.setDomain(domainField != null ? domainField.getValue() : null);
        credentials.setUserName(userField.getValue());
        credentials.getPasswordStore().setValue(passwordField.getValue());
    }

    @NotNull
    private static TextField createField(@NotNull String label, @NotNull Composite composite) {
        new Label(composite, SWT.NONE).setText(label + ":");
        return new TextField(null, composite);
    }
}
