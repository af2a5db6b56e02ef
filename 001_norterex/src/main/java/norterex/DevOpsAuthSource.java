package norterex;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The credentials for a server: its password, its accepted certificate fingerprint, a client certificate. */
public interface DevOpsAuthSource {

    /** The key servers are stored under: the URL without user, trailing slashes and case in scheme and host. */
    @NotNull
    static String serverKeyFor(@NotNull String url) {
        // Trimmed for parsing. The "://" test below decides whether the parsed parts are used.
        final ApiUrl parsed = ApiUrl.parse(url.trim());
        final String key = parsed.getHost() != null && url.contains("://")
                ? parsed.getScheme() + "://" + LineSplitter.nullToEmpty(parsed.getHost(true)).toLowerCase() + parsed.getPath()
                : url.trim();
        // All trailing slashes go, so "x/" and "x///" share a key. Text made only of slashes
        // becomes "".
        return key.replaceFirst("/+$", "");
    }

    @NotNull
    String getServerKey();

    /** The stored password, else asked for; cancelled if there is none and nobody can be asked. */
    @NotNull
    Credentials getCredentials() throws CancelledException;

    void setPassphrase(@Nullable String passphrase);

    /** Whether the server's certificate is accepted: its fingerprint stored, else asked for. */
    boolean verifyCertificate(@NotNull String serverKey, @NotNull X509Certificate certificate) throws CertificateException, CancelledException;

    /** The client certificate file and its password, or null. */
    @Nullable
    ImageResult getClientCertificate();

    void reportError(@Nullable String serverKeyForBranch, @NotNull String message, @NotNull Throwable throwable);

    void setClientCertificatePassphrase(@Nullable String passphrase);

    /** Whether the stored credentials can be read (the password store opened). */
    boolean canAuthenticate();
}
