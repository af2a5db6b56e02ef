package norterex;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A licence: {@code Key=Value} lines ({@code Type}, {@code Name}, {@code Email}, {@code Company}, {@code ServerId},
 * {@code IssuedAt}, {@code ValidFrom}, {@code ValidUntil}) and a last line {@code Signature=<base64>} over the lines before it.
 */
public final class License {

    /** The licence's key/value lines. */
    public static final class Properties {
        private final Map<String, String> values;

        Properties(@NotNull Map<String, String> values) {
            // Copied with its order kept, then made read-only.
            this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        }

        @Nullable
        public String getString(@NotNull String key) {
            final String value = values.get(key);
            // Blank values count as absent; other values are trimmed.
            return value != null && !value.isBlank() ? value.trim() : null;
        }

        /** The date ({@code yyyy-MM-dd} or {@code yyyy-MM-dd HH:mm:ss}, UTC); null if absent and not required. */
        @Nullable
        public Date getDate(@NotNull String key, boolean required) throws LicenseFormatException {
            final String value = getString(key);
            if (value == null) {
                if (required) {
                    throw new LicenseFormatException("Missing " + key);
                }
                return null;
            }
            // Values longer than the 10 characters of yyyy-MM-dd are parsed with the time part.
            final SimpleDateFormat format = new SimpleDateFormat(value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            // Strict parsing: month 13 or day 32 fails instead of rolling over.
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException e) {
                throw new LicenseFormatException("Invalid date for " + key + ": " + value);
            }
        }
    }

    private static final String SIGNATURE = "Signature=";

    @NotNull
    private final Properties properties;
    @NotNull
    private final LicenseType type;
    @Nullable
    private final Date validFrom;
    @Nullable
    private final Date validUntil;
    @NotNull
    private final byte[] signedContent;
    @Nullable
    private final byte[] signature;

    private License(@NotNull Properties properties, @NotNull byte[] signedContent, @Nullable byte[] signature) throws LicenseFormatException {
        this.properties = properties;
        this.signedContent = signedContent;
        this.signature = signature;
        final String typeName = properties.getString("Type");
        // A missing Type is passed on as the empty string.
        this.type = LicenseType.parse(typeName != null ? typeName : "");
        // A bad date fails construction, so every License has parsable or absent dates.
        this.validFrom = properties.getDate("ValidFrom", false);
        this.validUntil = properties.getDate("ValidUntil", false);
    }

    /** A signed text's key/value lines, the bytes the signature covers, and the signature. */
    record Signed(@NotNull Properties properties, @NotNull byte[] content, @NotNull byte[] signature) {
    }

    /** Reads {@code Key=Value} lines and the closing signature line (evaluation and activation files have the same form). */
    @NotNull
    static Signed readSigned(@NotNull byte[] bytes) throws LicenseFormatException {
        // CRLF is normalised, so the signed bytes are the LF form whatever line endings the file
        // was saved with.
        final String text = new String(bytes, StandardCharsets.UTF_8).replace("\r\n", "\n");
        // indexOf gives -1 when there is no signature line, and +1 makes that 0. A signature with
        // nothing before it is also 0. Both are refused below.
        final int signatureStart = text.startsWith(SIGNATURE) ? 0 : text.indexOf("\n" + SIGNATURE) + 1;
        if (signatureStart <= 0) {
            throw new LicenseFormatException("The file is not signed.");
        }
        final Map<String, String> values = new LinkedHashMap<>();
        // The signed part runs up to and including the newline before the signature line.
        for (String line : text.substring(0, signatureStart).split("\n")) {
            // Blank and # lines are skipped here but stay in the signed bytes.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            final int equals = line.indexOf('=');
            // A line without '=' or with an empty key is refused. A later duplicate key overwrites
            // an earlier one.
            if (equals <= 0) {
                throw new LicenseFormatException("Invalid line: " + line);
            }
            values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
        }
        try {
            // Everything after the marker, including any further lines, must be Base64 once
            // trimmed, or the file is refused.
            final byte[] signature = Base64.getDecoder().decode(text.substring(signatureStart + SIGNATURE.length()).trim());
            return new Signed(new Properties(values), text.substring(0, signatureStart).getBytes(StandardCharsets.UTF_8), signature);
        } catch (IllegalArgumentException e) {
            throw new LicenseFormatException("Invalid signature.");
        }
    }

    /** Parses a licence file's text; the signature is checked by {@link LicenseStorage#getStatus}. */
    @NotNull
    static License parse(@NotNull byte[] bytes) throws LicenseFormatException {
        final Signed signed = readSigned(bytes);
        return new License(signed.properties(), signed.content(), signed.signature());
    }

    /** An evaluation licence made from a verified evaluation file; it carries no signature of its own. */
    @NotNull
    static License evaluation(@NotNull Date issuedAt, @NotNull Date validUntil) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        final Map<String, String> values = new LinkedHashMap<>();
        values.put("Type", LicenseType.evaluation.name());
        values.put("IssuedAt", format.format(issuedAt));
        values.put("ValidUntil", format.format(validUntil));
        try {
            // No signed bytes and no signature; getStatus treats a null signature as an
            // evaluation.
            return new License(new Properties(values), new byte[0], null);
        } catch (LicenseFormatException e) {
            // The dates are written in the long form getDate reads, so parsing them back cannot
            // fail.
            throw new IllegalStateException(e);
        }
    }

    @NotNull
    public LicenseType getType() {
        return type;
    }

    @Nullable
    public Date getValidFrom() {
        return validFrom;
    }

    @Nullable
    public Date getValidUntil() {
        return validUntil;
    }

    /** The on-premise licence server that issued the licence; null for a personal licence. */
    @Nullable
    public String getServerId() {
        return properties.getString("ServerId");
    }

    /** Whether the licence allows the distributed reviews: a bought or an evaluation licence. */
    public boolean isReviewLicensed() {
        return getType() == LicenseType.professional || getType() == LicenseType.evaluation;
    }

    public boolean isCompanyLicense() {
        return properties.getString("Company") != null;
    }

    @NotNull
    public Properties getProperties() {
        return properties;
    }

    @NotNull
    byte[] getSignedContent() {
        return signedContent;
    }

    /** Null for an evaluation licence made by {@link #evaluation}. */
    @Nullable
    byte[] getSignature() {
        return signature;
    }
}
