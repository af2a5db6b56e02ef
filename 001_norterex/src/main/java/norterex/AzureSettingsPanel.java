package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The settings of an Azure DevOps Server account: the server's URL (with the collection) and a personal access token. */
final class AzureSettingsPanel extends SettingsPage {

    private CodeField serverUrlField;
    private TokenField tokenField;

    AzureSettingsPanel(@Nullable ShellHost parent, @NotNull HostDescriptor hostDescriptor, @NotNull DialogResultHandler progress) {
        super(parent);
    }

    @Override
    protected void createControls(@NotNull Composite composite) {
        serverUrlField = new CodeField("Server URL", false, composite);
        tokenField = new TokenField("Token", composite);
    }

    @Override
    public void registerEditors(@NotNull EditorRegistry registry) {
        registry.registerCheckingEditor(serverUrlField, this);
        registry.registerCheckingEditor(tokenField, this);
    }

    @Override
    protected void fillPanel(@NotNull FormLayout layout, @NotNull Composite composite) {
        layout.addField(serverUrlField);
        layout.addField(tokenField);
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws InvalidTokenException {
        if (editor == serverUrlField) {
            // A null value is refused, and so is a URL that ApiUrl cannot parse, that has no host,
            // or that is not http or https.
            final ApiUrl url = serverUrlField.getValue() == null ? null : ApiUrl.parse(serverUrlField.getValue());
            if (url == null || url.getHost() == null || !("http".equals(url.getScheme()) || "https".equals(url.getScheme()))) {
                throw new InvalidTokenException("Please enter the http(s) URL of the server's collection, e.g. https://server/tfs/DefaultCollection.");
            }
        } else if (editor == tokenField && tokenField.getValue() == null) {
            throw new InvalidTokenException("Please enter a Personal Access Token of your account on the server.");
        }
    }

    @Override
    protected void loadSettings(@NotNull EditableSite site) {
        final AzureSiteState state = (AzureSiteState) site;
        // A site without a root URL leaves the field null.
        serverUrlField.setValue(state.getRootUrl() != null ? state.getRootUrl().toUrlString(false) : null);
        tokenField.setValue(state.getManualAccessToken().getValue());
    }

    @Override
    public void populate(@NotNull EditableSite site) throws ValidationException {
        // Both fields are checked again before anything is stored, so an invalid entry leaves the
        // site unchanged.
        for (CodeField field : new CodeField[]{serverUrlField, tokenField}) {
            try {
                checkEditor(field);
            } catch (InvalidTokenException e) {
                throw new ValidationException(field, "sgAzureSettingsInvalid", e.getMessage(), null);
            }
        }
        final AzureSiteState state = (AzureSiteState) site;
        // Trailing slashes are cut before parsing, so ".../DefaultCollection/" is stored as
        // ".../DefaultCollection".
        state.setRootUrl(ApiUrl.parse(serverUrlField.getValue().replaceFirst("/+$", "")));
        state.getManualAccessToken().setValue(tokenField.getValue());
    }
}
