package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The editable settings of a Bitbucket Server account: server URL, account, password, client certificate and proxy. */
public final class StashState extends EditableSite implements StashSettings {

    @Nullable
    private String account;
    @Nullable
    private ApiUrl server;
    @Nullable
    private String certificatePath;
    /**
     * Created once, and the getters return these same objects, so callers edit this state through
     * them.
     */
    private final Login login = new Login();
    private final Connection connection = new Connection();

    public StashState(@NotNull Object key) {
        super(key);
    }

    @Override
    @NotNull
    public String getPath() {
        return "stash";
    }

    @Override
    @Nullable
    public String getAccount() {
        return account;
    }

    public void setAccount(@Nullable String account) {
        this.account = account;
    }

    @Override
    @Nullable
    public ApiUrl getServer() {
        return server;
    }

    public void setServer(@Nullable ApiUrl server) {
        this.server = server;
    }

    @Nullable
    public String getCertificatePath() {
        return certificatePath;
    }

    public void setCertificatePath(@Nullable String certificatePath) {
        this.certificatePath = certificatePath;
    }

    /** The password, kept in the password store. */
    @NotNull
    public Login getPrimaryListeners() {
        return login;
    }

    /** How the server is reached. */
    @NotNull
    public Connection getSecondaryListeners() {
        return connection;
    }

    @NotNull
    public StashSettings asSettings() {
        // Returns this state itself, so later edits show through the returned settings.
        return this;
    }

    @Override
    public boolean isEditable() {
        // Editable only once the account, the server and a stored password are all set.
        return account != null && server != null && login.password.hasValue();
    }

    @Override
    public void configure(@NotNull ConfigScope scope) {
        // Only the password is applied to the scope.
        login.password.applyTo(scope);
    }

    public static final class Login {
        final ProviderLink password = new ProviderLink();

        @Nullable
        public String getPassword() {
            return password.getValue();
        }

        public void setPassword(@Nullable String value) {
            password.setValue(LineSplitter.normalize(value));
        }
    }

    public static final class Connection {
        @Nullable
        private String proxy;

        /** The proxy as "host:port"; null for the program's proxy settings. */
        @Nullable
        public String getProxy() {
            return proxy;
        }

        public void setProxy(@Nullable String proxy) {
            this.proxy = LineSplitter.normalize(proxy);
        }
    }
}
