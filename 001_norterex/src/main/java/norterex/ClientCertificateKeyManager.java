/*
 * Supplies one client certificate and its private key to a TLS handshake, read from a PKCS12 file
 * whose path and passphrase come from DevOpsAuthSource.getClientCertificate. The first call that
 * needs credentials loads them and caches them, and later calls reuse the cache. If loading fails
 * in chooseClientAlias, the CancelHandler is set, and from then on every lookup returns an empty
 * result without asking the source again.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ClientCertificateKeyManager implements X509KeyManager {
    private static final Logger logger = LoggerFactory.getLogger("sc.vcs.devOps");
    private final @NotNull DevOpsAuthSource authSource;
    /**
     * Once set, loadCredentials fails at once, so the auth source is not consulted again.
     */
    private final CancelHandler cancelHandler;

    /**
     * Both stay null until a load succeeds; once both are set, later loads return at once.
     */
    private PrivateKey privateKey;
    private Certificate certificate;

    public ClientCertificateKeyManager(@NotNull DevOpsAuthSource authSource,
            CancelHandler cancelHandler) {
        this.authSource = authSource;
        this.cancelHandler = cancelHandler;
    }

    @Override
    public String[] getClientAliases(String s, Principal[] principals) {
        return new String[0];
    }

    @Override
    @Nullable
    public String chooseClientAlias(String[] strings, Principal[] principals, Socket socket) {
        // A null alias means no client certificate is offered, and the cancel flag stops any
        // further load attempts.
        if (!loadCredentials()) {
            cancelHandler.set(true);
            return null;
        }

        // Any id
        return certificate.getPublicKey().getAlgorithm();
    }

    @Override
    public String[] getServerAliases(String s, Principal[] principals) {
        return new String[0];
    }

    @Override
    @Nullable
    public String chooseServerAlias(String s, Principal[] principals, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String s) {
        // The alias argument is ignored: the one loaded certificate is returned whatever alias was
        // chosen.
        if (!loadCredentials()) return new X509Certificate[0];
        return new X509Certificate[] {(X509Certificate)certificate};
    }

    @Override
    @Nullable
    public PrivateKey getPrivateKey(String s) {
        if (!loadCredentials()) return null;
        return privateKey;
    }

    private boolean loadCredentials() {
        if (cancelHandler.isSet()) return false;

        if (certificate != null && privateKey != null) {
            return true;
        }

        // Try to load key and certificate.
        ImageResult cc = authSource.getClientCertificate();
        if (cc == null) return false;

        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            Path path = (Path)cc.first;
            String passphrase = (String)cc.second;
            // With a null passphrase the store is loaded without an integrity check, and null is
            // also used as the key password.
            char[] password = passphrase != null ? passphrase.toCharArray() : null;

            try (InputStream in = Files.newInputStream(path)) {
                keyStore.load(in, password);
            }

            // Only the first alias is used; each lookup takes the first element of a fresh alias
            // enumeration, so a file with several entries yields only the first.
            privateKey = (PrivateKey)keyStore.getKey(keyStore.aliases().nextElement(), password);
            certificate = keyStore.getCertificate(keyStore.aliases().nextElement());
            return true;
        } catch (GeneralSecurityException | IOException ex) {
            // Errors are only logged, and returning false makes callers report no certificate or
            // key.
            logger.error(ex.getMessage(), ex);
            return false;
        }
    }
}
