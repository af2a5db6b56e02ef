package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** The build's number, time and version as the build wrote them. */
public final class BuildInfo {

    private final int buildNumber;
    @NotNull
    private final Date buildTime;
    @NotNull
    private final String defaultVersion;

    /**
     * Built by BuildFiles.load, so the values are already defaulted.
     */
    BuildInfo(int buildNumber, @NotNull Date buildTime, @NotNull String defaultVersion) {
        this.buildNumber = buildNumber;
        this.buildTime = buildTime;
        this.defaultVersion = defaultVersion;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    /**
     * Returns a copy because Date is mutable; changing it leaves this build time intact.
     */
    @NotNull
    public Date getBuildTime() {
        return new Date(buildTime.getTime());
    }

    @NotNull
    public String getDefaultVersion() {
        return defaultVersion;
    }
}
