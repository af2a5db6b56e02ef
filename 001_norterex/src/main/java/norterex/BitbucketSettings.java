package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The editable settings of a Bitbucket account: user, access token (in the password store) and the API's URL. */
public class BitbucketSettings extends EditableSite {

    /** The API of bitbucket.org. */
    static final ApiUrl DEFAULT_API = ApiUrl.parse("https://api.bitbucket.org/2.0");

    @Nullable
    private String user;
    @Nullable
    private ApiUrl apiUrl;
    final ProviderLink token = new ProviderLink();

    public BitbucketSettings(@NotNull Object target) {
        super(target);
    }

    @Override
    @NotNull
    public String getPath() {
        return BitbucketHostType.hostType.getHostId();
    }

    @Nullable
    public String getUser() {
        return user;
    }

    public void setUser(@Nullable String user) {
        // The user name is normalized by LineSplitter before it is stored.
        this.user = LineSplitter.normalize(user);
    }

    /** The URL of the API, null for bitbucket.org's. */
    @Nullable
    public ApiUrl getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(@Nullable ApiUrl apiUrl) {
        this.apiUrl = apiUrl;
    }

    @NotNull
    ApiUrl getApiRoot() {
        // A null URL means bitbucket.org's API.
        return apiUrl != null ? apiUrl : DEFAULT_API;
    }

    /** The account logged in as, with its token; null before logging in (or after its login was refused). */
    @Nullable
    public BitbucketAccount getAccount() {
        final String value = token.getValue();
        // A new account is built on each call: the outer lambda is the account, the inner one is
        // its token returning the stored value.
        return value != null ? () -> () -> value : null;
    }

    public void setAccount(@Nullable BitbucketAccount account) {
        // Clearing the account clears the stored token.
        token.setValue(account != null ? account.getToken().getToken() : null);
    }

    @Override
    public boolean isEditable() {
        // Editable only with both a user name and a token.
        return user != null && token.hasValue();
    }

    @Override
    public void configure(@NotNull ConfigScope scope) {
        // The token link is applied to the scope, which holds the password.
        token.applyTo(scope);
    }
}
