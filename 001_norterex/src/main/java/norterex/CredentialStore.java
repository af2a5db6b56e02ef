/*
 * Declares lookup and store operations for per-server passwords, client certificates and SSL
 * fingerprints, plus the settings scope that entries are read with.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
* Client credential store for SSL certificates and passwords.
*/
public interface CredentialStore {
    ConfigScope getSettings();

    @Nullable
    PasswordEntry findPassword(@NotNull String url);

    void storePassword(@NotNull PasswordEntry password);

    @Nullable
    ClientCertificateEntry findClientCertificate(String serverKey);

    void storeClientCertificate(ClientCertificateEntry certificate);

    @Nullable
    SslFingerprintEntry findSslFingerprint(String serverUrl);

    void storeSslFingerprint(SslFingerprintEntry entry);
}
