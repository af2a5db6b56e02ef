/*
 * Decides whether a TLS server certificate chain is trusted. If enabled, it first checks the chain
 * against the JVM's default trusted authorities. It then compares the leaf certificate's
 * fingerprint with the one stored for the host or a preset default, and finally asks the user. The
 * static initializer builds the shared PKIXParameters once, and checkServerTrusted uses
 * validateLocalAuthorities, computeFingerprint and the FingerprintStore in that order. A
 * fingerprint the user accepts is stored, so a later check with the same certificate and the same
 * store passes without a dialog. Trust is signalled by returning normally and refusal by throwing
 * CertificateException.
 */
package norterex;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FingerprintTrustManager implements X509TrustManager {
    private static final Logger LOG = LoggerFactory.getLogger("norterex.transport.http");
    /**
     * Shared by all instances; it stays null if the initializer fails, and
     * validateLocalAuthorities then reports untrusted without checking.
     */
    private static PKIXParameters localAuthorities;
    /**
     * Optional fingerprint accepted in addition to the stored one; null disables this extra match.
     */
    private final String defaultFingerprint;
    private final boolean checkLocalAuthorities;
    private final String host;
    private final FingerprintStore fingerprintStore;
    private final DialogResultHandler dialogDisplayer;
    
    static {
        LOG.debug("Initializing trusted local authorities");
        try {
            // Initialising the factory with a null KeyStore makes it use the JVM's default trust
            // store, whose accepted issuers become the trust anchors collected below.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            HashSet<TrustAnchor> anchors = new HashSet<>();
            factory.init((KeyStore) null);
            Arrays.asList(factory.getTrustManagers()).stream().forEach((trustManager) -> {
                for (X509Certificate certificate : Arrays.asList(((X509TrustManager) trustManager).getAcceptedIssuers())) {
                    LOG.debug(() -> "  adding " + certificate.getSubjectDN());
                    anchors.add(new TrustAnchor(certificate, null));
                }
            });
            localAuthorities = new PKIXParameters(anchors);
            // Revocation checking is off, so path validation needs no CRL or OCSP lookups.
            localAuthorities.setRevocationEnabled(false);            
        }
        catch (NoSuchAlgorithmException | KeyStoreException | InvalidAlgorithmParameterException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Hashes the certificate's DER encoding with the named MessageDigest algorithm and renders it
     * as uppercase hex pairs joined by colons; digest bytes 0x0A and 0xFF give "0A:FF". An unknown
     * algorithm name surfaces as a CertificateException.
     */
    public static String computeFingerprint( X509Certificate cert, String tag ) throws CertificateException {
        byte[] buf;
        buf = cert.getEncoded();
        MessageDigest dig;
        try {
            dig = MessageDigest.getInstance(tag);
        }
        catch( NoSuchAlgorithmException e ) {
            throw new CertificateException("Can't create MD5-digest!");
        }
        buf = dig.digest(buf);
        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < buf.length; i++ ) {
            FingerprintTrustManager.appendHexByte(buf[i], sb);
            // The colon goes between bytes only, so no separator trails the last pair.
            if(i < buf.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }
    
    public FingerprintTrustManager(
        @Nullable String defaultFingerprint,
        @NotNull String url,
        boolean checkLocalAuthorities,
        @NotNull FingerprintStore fingerprintStore,
        @Nullable DialogResultHandler dialogDisplayer
    ) {
        this.defaultFingerprint = defaultFingerprint;
        this.checkLocalAuthorities = checkLocalAuthorities;
        // strip scheme and path to get the host part
        String host = url;
        int schemeIndex = host.indexOf("://");
        if(schemeIndex > 0) {
            schemeIndex += 3;
            int slashIndex = url.indexOf('/', schemeIndex);
            if(slashIndex >= 0) {
                host = host.substring(schemeIndex, slashIndex);
            }
        }
        this.host = host;
        this.fingerprintStore = fingerprintStore;
        this.dialogDisplayer = dialogDisplayer;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        LOG.debug("getAcceptedIssuers");
        // The empty issuer list means no certificate authorities are advertised to the peer.
        return new X509Certificate[0];
    }
    
    @Override
    public void checkClientTrusted( X509Certificate[] chain, String authType ) {
        LOG.debug("checkClientTrusted " + chain + " " + authType);
        // accept any client certificate
    }

    @Override
    public void checkServerTrusted( X509Certificate[] chain, String authType ) throws CertificateException {
        // A null or empty chain returns without any check, which the caller treats as trusted.
        if(chain == null || chain.length == 0) {
            return;
        }
        LocalValidationResult result = null;
        // result is kept so that its failure reason can be logged later if the user ends up being
        // asked.
        if(checkLocalAuthorities) {
            result = validateLocalAuthorities(chain);
            if(result.trusted) {
                LOG.debug(host + " trusted by locally trusted authority");
                return;
            }
        }
        X509Certificate certificate = chain[0];
        // Only the leaf certificate is fingerprinted; in the standard JDK providers "SHA" names
        // SHA-1.
        String fingerprint = computeFingerprint(certificate, "SHA");
        String expectedFingerprint = fingerprintStore.getFingerprint(host);
        // When a fingerprint is stored, a match with either the stored value or the default is
        // accepted, and the store is left as it is.
        if(expectedFingerprint != null) {
            if(Objects.equals(fingerprint, expectedFingerprint)
                 || defaultFingerprint != null && Objects.equals(fingerprint, defaultFingerprint))
            {
                LOG.debug(host + " trusted by known fingerprint");
                return;
            }
        }
        else if(   defaultFingerprint != null
                && Objects.equals(fingerprint, defaultFingerprint))
        {
            // When nothing is stored yet, a match with the default is saved for the host, so later
            // checks go through the stored-fingerprint branch.
            fingerprintStore.setFingerprint(host, defaultFingerprint);
            LOG.debug(host + " trusted by default fingerprint");
            return;
        }
        // Without a result handler no dialog can be shown, so any fingerprint not matched above is
        // refused.
        if(dialogDisplayer == null) {
            LOG.debug(host + " not trusted, no dialog displayer set");
            throw new CertificateException(
                "The fingerprint of the server '" + host + "' has been rejected by the user (dialog displaying disabled)"
            );
        }
        if(result != null) {
            LOG.error(host + " not trusted by local authorities" + (result.reason != null ? ": " + result.reason : ""));
        }
        LOG.debug(host + " not trusted, asking user");
        // Passing expectedFingerprint lets the dialog warn about a changed fingerprint whenever a
        // stored value exists but did not match.
        boolean accepted = DialogRunner.confirm(() -> new FingerprintDialog2(fingerprint, expectedFingerprint, host, dialogDisplayer));
        if(!accepted) {
            LOG.debug(host + " not trusted, fingerprint rejected by user");
            throw new CertificateException(
                "The fingerprint of the server '" + host + "' has been rejected by the user."
            );
        }
        LOG.debug(host + " trusted now by user");
        // Replaces any fingerprint stored earlier for this host.
        fingerprintStore.setFingerprint(host, fingerprint);
    }

    /**
     * Builds a CertPath from the whole chain in the given order and runs the PKIX validator
     * against localAuthorities. It reports trusted only when validation returns a result. A
     * failure reports untrusted with the exception message as the reason, and missing parameters
     * report untrusted with no reason.
     */
    private static LocalValidationResult validateLocalAuthorities(X509Certificate[] chain) {
        // Precondition: checkServerTrusted has already returned early on an empty chain.
        Check.isTrue(chain.length > 0);
        if(localAuthorities == null) {
            LOG.warn("Skipping check against local authorities because of missing PKIXParameters");
            return new LocalValidationResult(false, null);
        }
        X509Certificate certificate = chain[0];
        try {
            CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(chain));
            PKIXCertPathValidatorResult result
                = (PKIXCertPathValidatorResult)CertPathValidator
                     .getInstance("PKIX")
                     .validate(path, localAuthorities);
            if (result != null) {
                LOG.debug(() -> "Validation for " + certificate.getSubjectDN() + " succeeded by " + result.getTrustAnchor().getTrustedCert().getSubjectDN());
                return new LocalValidationResult(true, null);
            }
            LOG.debug(() -> "Validation for " + certificate.getSubjectDN() + " failed");
            return new LocalValidationResult(false, null);
        }
        catch (CertPathValidatorException e) {
            LOG.debug("Validation for " + certificate.getSubjectDN() + " failed: " + e.getMessage());
            return new LocalValidationResult(false, e.getMessage());
        }
        catch(NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException e) {
            LOG.error("Validation for " + certificate.getSubjectDN() + " failed", e);
            return new LocalValidationResult(false, e.getMessage());
        }
    }

    /**
     * Appends two uppercase hex digits for one byte. Masking before the shift keeps both indexes
     * in 0..15 despite sign extension: byte -91 gives (-91 & 0xF0) >> 4 = 10 and -91 & 0x0F = 5,
     * so "A5".
     */
    private static void appendHexByte(byte number, StringBuffer out) {
        char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        int high = ( number & 0xF0 ) >> 4;
        int low = number & 0x0F;
        out.append(digits[high]);
        out.append(digits[low]);
    }
    
}
