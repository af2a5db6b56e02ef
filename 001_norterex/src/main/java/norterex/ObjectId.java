package norterex;

import org.jetbrains.annotations.NotNull;

/** A Git object id (SHA-1), held as 40 lower-case hex digits. */
public final class ObjectId implements MergeSource, Comparable<ObjectId> {

    static final int RAW_LENGTH = 20;
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    @NotNull
    private final String name;

    /**
     * The name is taken as given, without a check. fromRaw and ObjectIds.parse pass 40 lower-case
     * hex digits.
     */
    ObjectId(@NotNull String name) {
        this.name = name;
    }

    /** The id of the 20 raw bytes of a SHA-1. */
    @NotNull
    public static ObjectId fromRaw(@NotNull byte[] raw) {
        if (raw.length != RAW_LENGTH) {
            throw new IllegalArgumentException("Raw object id must have " + RAW_LENGTH + " bytes, not " + raw.length);
        }
        final char[] chars = new char[2 * RAW_LENGTH];
        for (int i = 0; i < RAW_LENGTH; i++) {
            // High nibble first. The mask is needed because bytes are signed: byte 0xAB is -85,
            // -85 >> 4 is -6, and -6 & 0xF is 0xA, giving "ab".
            chars[2 * i] = HEX[(raw[i] >> 4) & 0xF];
            chars[2 * i + 1] = HEX[raw[i] & 0xF];
        }
        return new ObjectId(new String(chars));
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public int compareTo(@NotNull ObjectId other) {
        // With equal-length lower-case hex names, string order matches the unsigned order of the
        // raw bytes.
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectId other && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
