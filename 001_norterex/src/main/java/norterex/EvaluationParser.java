package norterex;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Builds evaluation requests for this installation and accepts only evaluation files the vendor signed for it. */
public final class EvaluationParser {

    @NotNull
    private final String email;
    @NotNull
    private final String version;
    @NotNull
    private final String installationId;
    @NotNull
    private final Supplier emailSupplier;

    private EvaluationParser(@NotNull String email, @NotNull String version, @NotNull String installationId, @NotNull Supplier emailSupplier) {
        this.email = email;
        this.version = version;
        this.installationId = installationId;
        this.emailSupplier = emailSupplier;
    }

    @NotNull
    public static EvaluationParser create(@NotNull String email, @NotNull String version, @NotNull String installationId,
                                          @NotNull LicenseStore store, @NotNull RequestCache requestCache,
                                          @NotNull Supplier emailSupplier, @NotNull FetchContext fetchContext) {
        return new EvaluationParser(email, version, installationId, emailSupplier);
    }

    /** The form of an evaluation request. */
    @NotNull
    Map<String, String> createRequest(@NotNull LicenseApplication application) {
        final Map<String, String> form = new LinkedHashMap<>();
        form.put("name", application.name());
        // The supplier is called every time, even when the application's email is used, since all
        // arguments are evaluated first; its value must be a String or the cast fails.
        form.put("email", firstNonEmpty(application.email(), (String) emailSupplier.get(), email));
        form.put("version", version);
        form.put("installation", installationId);
        return form;
    }

    /** The evaluation the file grants; it must be signed by the vendor and made out to this installation. */
    @NotNull
    public EvaluationLicense parse(@NotNull byte[] bytes) throws LicenseRequestException {
        final License.Signed signed;
        final Date issuedAt;
        try {
            // A failure to read the file and a failure to read IssuedAt both arrive as
            // LicenseFormatException and are reported the same way.
            signed = License.readSigned(bytes);
            issuedAt = signed.properties().getDate("IssuedAt", true);
        } catch (LicenseFormatException e) {
            throw new LicenseRequestException("Invalid evaluation file: " + e.getMessage());
        }
        // The signature is checked before any property is trusted, so nothing from an unsigned
        // file decides the outcome.
        if (!LicenseStorage.verify(signed.content(), signed.signature())) {
            throw new LicenseRequestException("The evaluation file is not signed by the vendor.");
        }
        // The own id is on the left, so a null from getString fails the match instead of throwing.
        if (!installationId.equals(signed.properties().getString("InstallationId"))) {
            throw new LicenseRequestException("The evaluation file belongs to another installation.");
        }
        return new EvaluationLicense(bytes, issuedAt);
    }

    @NotNull
    private static String firstNonEmpty(@Nullable String... values) {
        // Arguments are given in order of preference; the result is empty text when none is
        // non-empty.
        for (String value : values) {
            if (!LineSplitter.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }
}
