package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the program knows about its release: version, build, age, download page. */
public interface ReleaseSource {

    @NotNull
    String getReleaseId();

    Date getBuildTime();

    int getBuildNumber();

    /**
     * Null when no commit id is known for the build.
     */
    @Nullable
    String getBuildCommitId();

    @NotNull
    String getDisplayedVersion();

    @NotNull
    String getVersion();

    boolean isTrial();

    @NotNull
    Date getBuildDate();

    @NotNull
    String getDefaultVersion();

    /**
     * The age is measured from the build.
     */
    boolean isOlderThanYear();

    @NotNull
    String getDownloadUrl();

    /** Whether this release is too new for the licence (its update period ended before the build). */
    boolean isExpired(@NotNull LicenseLevel license);
}
