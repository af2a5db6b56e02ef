package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The PKCS12 client certificate file for a server URL, with its stored password. */
public final class ClientCertificateEntry extends AbstractConfigEntry {

    @NotNull
    private final String url;
    @Nullable
    private Path path;
    @Nullable
    private TrackedStore password;
    /**
     * Not written by save; it lives only in memory.
     */
    @Nullable
    private String passphrase;

    public ClientCertificateEntry(@NotNull String url, @NotNull Path path, @NotNull ConfigScope settings) {
        super(settings);
        this.url = url;
        this.path = path;
    }

    @Nullable
    public static ClientCertificateEntry fromConfig(@NotNull ConfigNode node, @NotNull ConfigScope settings) {
        final String url = node.getString("url", null);
        final Path path = ConfigHelper.readPath("path", node);
        // An entry lacking its url or path is skipped rather than failing the whole read.
        if (url == null || path == null) {
            return null;
        }
        final ClientCertificateEntry entry = new ClientCertificateEntry(url, path, settings);
        // Remembers the node it was read from, alongside the secret read from it.
        entry.node = node;
        entry.password = entry.readSecret(node, "password");
        return entry;
    }

    @Override
    protected void save(@NotNull ConfigNode node) {
        node.setString("url", url);
        ConfigHelper.writePath("path", path, node);
        writeSecret(node, "password", password);
    }

    @NotNull
    synchronized String getUrl() {
        return url;
    }

    @Nullable
    synchronized Path getPath() {
        return path;
    }

    /** The password of the certificate file. */
    @NotNull
    synchronized TrackedStore getPassword() {
        // The field is replaced by what reloadSecret gives, so savePassword later saves the
        // reloaded secret.
        password = reloadSecret("password", password);
        return password;
    }

    /** A message to show when the certificate is asked for again (e.g. it could not be read); null if none. */
    @Nullable
    synchronized String getPassphrase() {
        return passphrase;
    }

    synchronized void setPassphrase(@Nullable String passphrase) {
        this.passphrase = passphrase;
    }

    /** Persists the password secret. */
    void savePassword() {
        saveSecret(password);
    }
}
