package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The settings of a Bitbucket account: user, access token and, for a server other than bitbucket.org's API, its URL. */
final class BitbucketSettingsPage extends SettingsPage {

    private CodeField userField;
    private TokenField tokenField;
    private CodeField apiUrlField;

    BitbucketSettingsPage(@Nullable ShellHost parent) {
        super(parent);
    }

    @Override
    protected void createControls(@NotNull Composite composite) {
        userField = CodeField.create("User", composite);
        tokenField = new TokenField("Access token", composite);
        apiUrlField = CodeField.create("API URL (optional)", composite);
    }

    @Override
    public void registerEditors(@NotNull EditorRegistry registry) {
        registry.registerCheckingEditor(userField, this);
        // The API URL is optional, so it is not checked.
        registry.registerCheckingEditor(tokenField, this);
    }

    @Override
    protected void fillPanel(@NotNull FormLayout layout, @NotNull Composite composite) {
        layout.addField(userField);
        layout.addField(tokenField);
        layout.addField(apiUrlField);
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws InvalidTokenException {
        // Null means missing. The message is chosen by field identity, so any field other than
        // userField gets the token message.
        if (((CodeField) editor).getValue() == null) {
            throw new InvalidTokenException(editor == userField ? "Please enter your Bitbucket user name." : "Please enter an access token of the account.");
        }
    }

    @Override
    protected void loadSettings(@NotNull EditableSite site) {
        final BitbucketSettings settings = (BitbucketSettings) site;
        userField.setValue(settings.getUser());
        tokenField.setValue(settings.token.getValue());
        // No API URL leaves the field empty.
        apiUrlField.setValue(settings.getApiUrl() != null ? settings.getApiUrl().toString() : null);
    }

    @Override
    public void populate(@NotNull EditableSite site) throws ValidationException {
        // Only user and token are required; the first one missing stops the save.
        for (CodeField field : new CodeField[]{userField, tokenField}) {
            try {
                checkEditor(field);
            } catch (InvalidTokenException e) {
                // The check's message is kept so the user sees which field is empty.
                throw new ValidationException(field, "sgBitbucketSettingsMissing", e.getMessage(), null);
            }
        }
        final BitbucketSettings settings = (BitbucketSettings) site;
        settings.setUser(userField.getValue());
        settings.token.setValue(tokenField.getValue());
        // An empty field stores null, which means bitbucket.org's API.
        settings.setApiUrl(apiUrlField.getValue() != null ? ApiUrl.parse(apiUrlField.getValue()) : null);
    }
}
