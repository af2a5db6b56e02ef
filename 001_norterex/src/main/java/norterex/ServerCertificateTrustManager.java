/*
 * Decides whether to trust a TLS server by passing the leaf certificate and the source's server
 * key to DevOpsAuthSource.verifyCertificate, rather than by checking a CA chain. Both a refusal
 * and a cancelled prompt end in CertificateException, and a cancellation also sets the given
 * CancelHandler.
 */
package norterex;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;

final class ServerCertificateTrustManager implements X509TrustManager {
    private final CancelHandler cancelHandler;
    private final @NotNull DevOpsAuthSource authSource;

    public ServerCertificateTrustManager(@NotNull DevOpsAuthSource authSource,
            CancelHandler cancelHandler) {
        this.authSource = authSource;
        this.cancelHandler = cancelHandler;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        // Client certificates are not checked.
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {
        if (x509Certificates.length == 0) {
            throw new CertificateException("Can't trust empty certificate list.");
        }

        // Only the first certificate, the server's own, is checked; the rest of the chain is
        // ignored.
        X509Certificate cert = x509Certificates[0];
        try {
            String serverKey = authSource.getServerKey();
            if (!authSource.verifyCertificate(serverKey, cert)) {
                throw new CertificateException("Server not trusted; ");
            }
        } catch (CancelledException e) {
            // The flag marks this failure as a cancellation, although both cases still surface as
            // CertificateException.
            cancelHandler.set(true);
            throw new CertificateException("Server trust cancelled.");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
