package norterex;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The accepted fingerprint (SHA-1) of a server's certificate. */
public final class SslFingerprintEntry {

    @NotNull
    private final String url;
    @NotNull
    private final String fingerprint;
    /**
     * Null until the entry is read from a node or stored in one.
     */
    @Nullable
    private ConfigNode node;

    private SslFingerprintEntry(@NotNull String url, @NotNull String fingerprint) {
        this.url = url;
        this.fingerprint = fingerprint;
    }

    @NotNull
    public static SslFingerprintEntry create(@NotNull String url, @NotNull X509Certificate certificate) throws CertificateException {
        // "SHA" is the JCA algorithm name for SHA-1.
        return new SslFingerprintEntry(url, FingerprintTrustManager.computeFingerprint(certificate, "SHA"));
    }

    @Nullable
    public static SslFingerprintEntry fromConfig(@NotNull ConfigNode node) {
        final String url = node.getString("url", null);
        final String fingerprint = node.getString("fingerprint", null);
        // A node missing either value yields no entry at all rather than a partial one.
        if (url == null || fingerprint == null) {
            return null;
        }
        final SslFingerprintEntry entry = new SslFingerprintEntry(url, fingerprint);
        // Remembers the source node so getNode can return it.
        entry.node = node;
        return entry;
    }

    /**
     * Only fingerprints are compared, so the same certificate accepted under two URLs matches.
     */
    public static boolean matches(@NotNull SslFingerprintEntry a, @NotNull SslFingerprintEntry b) {
        return Objects.equals(a.fingerprint, b.fingerprint);
    }

    @NotNull
    public String getUrl() {
        return url;
    }

    @NotNull
    public String getFingerprint() {
        return fingerprint;
    }

    @Nullable
    public ConfigNode getNode() {
        return node;
    }

    /** Stores the entry in the node. */
    public void setNode(@NotNull ConfigNode node) {
        // Writes both values into the node, overwriting any it already held.
        this.node = node;
        node.setString("url", url);
        node.setString("fingerprint", fingerprint);
    }
}
