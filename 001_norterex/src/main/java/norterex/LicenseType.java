package norterex;

import org.jetbrains.annotations.NotNull;

/** The kind of a licence: bought, or a time-limited evaluation. */
public enum LicenseType {
    professional,
    evaluation;

    @NotNull
    static LicenseType parse(@NotNull String value) throws LicenseFormatException {
        for (LicenseType type : values()) {
            // Case and surrounding blanks are ignored: " Evaluation " parses as evaluation.
            if (type.name().equalsIgnoreCase(value.trim())) {
                return type;
            }
        }
        throw new LicenseFormatException("Unknown license type: " + value);
    }
}
