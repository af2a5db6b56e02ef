package norterex;

import org.jetbrains.annotations.NotNull;

/** The outcome of fetching a licence from an on-premise server: status, and a title and message for the user. */
public final class FetchResult {

    @NotNull
    public final LicenseStatus status;
    @NotNull
    public final String title;
    @NotNull
    public final String message;

    /**
     * The fields are final, so a result never changes once it is made.
     */
    public FetchResult(@NotNull LicenseStatus status, @NotNull String title, @NotNull String message) {
        this.status = status;
        this.title = title;
        this.message = message;
    }
}
