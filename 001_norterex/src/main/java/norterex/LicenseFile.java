package norterex;

import org.jetbrains.annotations.NotNull;

/** A licence file's bytes and the licence read from them. */
public final class LicenseFile {

    @NotNull
    private final byte[] bytes;
    @NotNull
    private final License license;

    LicenseFile(@NotNull byte[] bytes, @NotNull License license) {
        this.bytes = bytes;
        this.license = license;
    }

    @NotNull
    static LicenseFile parse(@NotNull byte[] bytes) throws LicenseFormatException {
        // Cloned, so later changes to the caller's array do not reach the stored bytes.
        return new LicenseFile(bytes.clone(), License.parse(bytes));
    }

    @NotNull
    public byte[] getBytes() {
        // A copy, so callers cannot change the stored bytes.
        return bytes.clone();
    }

    @NotNull
    public License getLicense() {
        return license;
    }
}
