/*
 * Holds one server's URL, optional username, tracked password secret and an in-memory passphrase,
 * and may be bound to a config node. An entry either comes fresh from create, with no node, or
 * from fromConfig, which reads the url, username and secret and returns null when the url is
 * missing. save writes those three fields back, and the passphrase is never persisted.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
* Stored password data for a server URL.
*/
public final class PasswordEntry extends AbstractConfigEntry {
    private final String url;

    @Nullable private String username;
    @Nullable private TrackedStore password;
    @Nullable private String passphrase;

    public static PasswordEntry create(String url, ConfigScope settings) {
        return new PasswordEntry(url, settings);
    }

    @Nullable
    public static PasswordEntry fromConfig(ConfigNode entry, ConfigScope settings) {
        String url = entry.getString("url", null);
        if (url == null) return null;
        return new PasswordEntry(entry, settings, url);
    }

    private PasswordEntry(@NotNull String url, ConfigScope settings) {
        super(settings);
        this.url = url;
    }

    private PasswordEntry(ConfigNode entry, ConfigScope settings, String url) {
        super(settings);
        node = entry;
        this.url = url;
        // Falls back to the current field, which is still null at this point.
        username = entry.getString("username", username);
        password = readSecret(entry, "password");
    }

    @Override
    protected void save(ConfigNode entry) {
        entry.setString("url", url);
        ConfigHelper.setString("username", username, entry);
        writeSecret(entry, "password", password);
    }

    synchronized String getUrl() {
        return url;
    }

    /**
     * Checks the field only; unlike getPassword, it does not reload the secret.
     */
    synchronized boolean hasPassword() {
        return password != null;
    }

    @Nullable
    synchronized String getUsername() {
        return username;
    }

    synchronized void setUsername(@Nullable String username) {
        this.username = username;
        // A change is written through to the node at once, but only when the entry is attached to
        // one.
        if (node != null) {
            ConfigHelper.setString("username", username, node);
        }
    }

    @NotNull
    synchronized TrackedStore getPassword() {
        // Reloads the secret on every call and replaces the cached value with the result.
        password = reloadSecret("password", password);
        return password;
    }

    @Nullable
    synchronized String getPassphrase() {
        return passphrase;
    }

    synchronized void setPassphrase(@Nullable String passphrase) {
        this.passphrase = passphrase;
    }

    /**
     * Persists the password secret.
     */
    void savePassword() {
        saveSecret(password);
    }
}
