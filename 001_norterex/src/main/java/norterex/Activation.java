package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** The licence server's confirmation that a licence is in use on this installation: when made, how long it holds. */
public final class Activation {

    @NotNull
    private final byte[] bytes;
    @NotNull
    private final Date createdAt;
    @NotNull
    private final Date validUntil;

    Activation(@NotNull byte[] bytes, @NotNull Date createdAt, @NotNull Date validUntil) {
        this.bytes = bytes;
        this.createdAt = createdAt;
        this.validUntil = validUntil;
    }

    @NotNull
    public byte[] getBytes() {
        // Returns a new copy on each call, so changes to the returned array do not reach this
        // activation.
        return bytes.clone();
    }

    @NotNull
    public Date getCreatedAt() {
        return createdAt;
    }

    @NotNull
    public Date getValidUntil() {
        return validUntil;
    }
}
