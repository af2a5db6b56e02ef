package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/** One line of a file's content as stored, without its line end. */
public final class ContentLine {

    @NotNull
    private final byte[] data;
    private final int start;
    private final int end;

    /**
     * start is inclusive and end exclusive. data is kept as given, not copied.
     */
    ContentLine(@NotNull byte[] data, int start, int end) {
        this.data = data;
        this.start = start;
        this.end = end;
    }

    @NotNull
    public byte[] getBytes() {
        // Each call returns a fresh copy, so callers can't alter the shared buffer.
        return Arrays.copyOfRange(data, start, end);
    }
}
