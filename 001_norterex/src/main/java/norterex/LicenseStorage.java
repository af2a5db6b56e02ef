package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where licence files lie (the settings directory) and what they are worth. A licence counts only if its signature
 * verifies against the vendor's public key, resource {@value #VENDOR_KEY}; the program does not hold that key, so no
 * licence file passes.
 */
public final class LicenseStorage {

    static final String VENDOR_KEY = "/norterex/license-vendor-key.der";

    private static final Logger LOG = LoggerFactory.getLogger("sc.license.storage");

    @NotNull
    private final Path directory;

    public LicenseStorage(@NotNull Path directory) {
        this.directory = directory;
    }

    @NotNull
    public Path getDirectory() {
        return directory;
    }

    @NotNull
    public Path getLicenseFilePath() {
        // This file takes precedence over the fallback beside the program.
        return directory.resolve("license");
    }

    /** A licence an administrator put beside the program (its installation folder); null if that folder is unknown. */
    @Nullable
    public Path getFallbackLicenseFilePath() {
        try {
            // Any failure, such as a missing code source or a non-file URL, gives null instead of
            // an error.
            final URL location = LicenseStorage.class.getProtectionDomain().getCodeSource().getLocation();
            final Path parent = Path.of(location.toURI()).getParent();
            return parent != null ? parent.resolve("license") : null;
        } catch (URISyntaxException | RuntimeException e) {
            return null;
        }
    }

    /** The licence file in use: the settings directory's, else the fallback; null if neither exists. */
    @Nullable
    public Path getLicensePath() {
        if (Files.isRegularFile(getLicenseFilePath())) {
            return getLicenseFilePath();
        }
        final Path fallback = getFallbackLicenseFilePath();
        return fallback != null && Files.isRegularFile(fallback) ? fallback : null;
    }

    @NotNull
    public LicenseFile readLicense(@NotNull FileInput input) throws IOException, LicenseFormatException {
        return LicenseFile.parse(input.readBytes());
    }

    /** The licence file at the path; null if it is missing or not a licence. */
    @Nullable
    public LicenseFile loadLicense(@Nullable Path path) {
        if (path == null || !Files.isRegularFile(path)) {
            return null;
        }
        try {
            return readLicense(new FileInput(path));
        } catch (IOException | LicenseFormatException e) {
            // A broken file is logged and then treated like a missing one.
            LOG.warn("Unusable license file " + path + ": " + e.getMessage());
            return null;
        }
    }

    @NotNull
    public String toText(@NotNull LicenseFile licenseFile) {
        // Decoded as UTF-8, the encoding License reads with.
        return new String(licenseFile.getBytes(), StandardCharsets.UTF_8);
    }

    @NotNull
    public LicenseStatus getStatus(@NotNull License license) {
        final Date now = new Date();
        final byte[] signature = license.getSignature();
        if (signature == null) {
            // an evaluation made from a verified evaluation file
            return license.getValidUntil() != null && now.after(license.getValidUntil()) ? LicenseStatus.EXPIRED : LicenseStatus.EVALUATION;
        }
        // The signature is checked before the dates, so a bad signature is INVALID whatever its
        // dates.
        if (!verify(license.getSignedContent(), signature)) {
            return LicenseStatus.INVALID;
        }
        if (license.getValidFrom() != null && now.before(license.getValidFrom())) {
            return LicenseStatus.NOT_YET_VALID;
        }
        // Both bounds are inclusive: at exactly ValidFrom or ValidUntil the licence holds.
        if (license.getValidUntil() != null && now.after(license.getValidUntil())) {
            // An evaluation past its end is EXPIRED; any other type is NO_LONGER_VALID.
            return license.getType() == LicenseType.evaluation ? LicenseStatus.EXPIRED : LicenseStatus.NO_LONGER_VALID;
        }
        return license.getType() == LicenseType.evaluation ? LicenseStatus.EVALUATION : LicenseStatus.VALID;
    }

    /** The newest replaced licence from an on-premise server (of the given id, if not null) that is still valid or not yet valid. */
    @Nullable
    public Pair findServerLicense(@Nullable String serverId) {
        final List<Path> candidates;
        try (Stream<Path> files = Files.list(directory)) {
            // Sorted newest first by modification time, so the first match is the newest.
            candidates = files.filter(p -> p.getFileName().toString().startsWith("license-replaced-"))
                    .sorted(Comparator.comparingLong(PathUtil::getLastModified).reversed())
                    .toList();
        } catch (IOException e) {
            // An unlistable directory counts as having no candidates.
            return null;
        }
        for (Path candidate : candidates) {
            final LicenseFile file = loadLicense(candidate);
            final String id = file != null ? file.getLicense().getServerId() : null;
            // Files without a server id are skipped. Given a serverId, only that server's files
            // count.
            if (id == null || serverId != null && !serverId.equals(id)) {
                continue;
            }
            final LicenseStatus status = getStatus(file.getLicense());
            if (status == LicenseStatus.VALID || status == LicenseStatus.NOT_YET_VALID) {
                return new Pair<>(file, status);
            }
        }
        return null;
    }

    @NotNull
    public License createEvaluationLicense(@NotNull Date issuedAt, @NotNull Date validUntil) {
        return License.evaluation(issuedAt, validUntil);
    }

    /** Whether the signature over the content verifies against the vendor's public key; false without that key. */
    static boolean verify(@NotNull byte[] content, @NotNull byte[] signature) {
        // The key is loaded on each call. Without the resource, every signature fails.
        final PublicKey key = loadVendorKey();
        if (key == null) {
            return false;
        }
        try {
            final Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(content);
            // A wrong signature gives false. A malformed one throws and also ends in false.
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    @Nullable
    private static PublicKey loadVendorKey() {
        final URL resource = Resources.find(LicenseStorage.class, VENDOR_KEY);
        if (resource == null) {
            return null;
        }
        try (InputStream in = resource.openStream()) {
            // The resource holds the RSA public key in X.509 DER form.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(in.readAllBytes()));
        } catch (IOException | GeneralSecurityException e) {
            LOG.error("Unusable vendor key: " + e.getMessage());
            return null;
        }
    }
}
