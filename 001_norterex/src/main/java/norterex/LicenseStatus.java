package norterex;

/** What a licence check found. */
public enum LicenseStatus {
    /**
     * Codes fall in groups: 0 to 2, 10 to 14, and 20.
     */
    VALID(0),
    NOT_YET_VALID(1),
    EVALUATION(2),
    MISSING(10),
    EXPIRED(11),
    NO_LONGER_VALID(12),
    INVALID(13),
    BLOCKED(14),
    ERROR(20);

    private final int code;

    LicenseStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
