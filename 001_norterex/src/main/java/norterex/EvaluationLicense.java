package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** The data of an evaluation licence file: its bytes as stored and the date it was issued. */
public final class EvaluationLicense {
    @NotNull private final byte[] bytes;
    @NotNull private final Date issuedAt;

    public EvaluationLicense(@NotNull byte[] bytes, @NotNull Date issuedAt) {
        // Copied both on the way in and on the way out, so callers cannot change the stored bytes
        // or date.
        this.bytes = bytes.clone();
        this.issuedAt = new Date(issuedAt.getTime());
    }

    @NotNull
    public byte[] getBytes() {
        return bytes.clone();
    }

    @NotNull
    public Date getIssuedAt() {
        return new Date(issuedAt.getTime());
    }
}
