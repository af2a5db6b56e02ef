package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/** What licence requests tell about this installation: version, build and the installation's id. */
public final class Environment {

    @NotNull
    private final String version;
    @NotNull
    private final String buildId;
    @NotNull
    private final String installationId;

    public Environment(@NotNull String version, @NotNull String buildId, @NotNull String installationId) {
        this.version = version;
        this.buildId = buildId;
        this.installationId = installationId;
    }

    /** This release's version and build, and the installation id kept in the settings directory (made on first use). */
    @NotNull
    public static Environment load(@NotNull Path settingsDir) throws IOException {
        final Path idFile = settingsDir.resolve("installation-id");
        // A missing file, or one holding only blanks, gives an empty id; the stored id is trimmed,
        // so a trailing newline in the file is ignored.
        String id = Files.isRegularFile(idFile) ? Files.readString(idFile, StandardCharsets.UTF_8).trim() : "";
        if (id.isEmpty()) {
            // A new random id is written over an empty or missing file and kept for later runs.
            id = UUID.randomUUID().toString();
            // The settings directory may not exist on first run; createDirectories does not fail
            // when it already does.
            Files.createDirectories(settingsDir);
            Files.writeString(idFile, id, StandardCharsets.UTF_8);
        }
        final ReleaseInfo release = ReleaseInfo.getInstance();
        return new Environment(release.getVersion(), String.valueOf(release.getBuildNumber()), id);
    }

    @NotNull
    public String getVersion() {
        return version;
    }

    @NotNull
    public String getBuildId() {
        return buildId;
    }

    @NotNull
    public String getInstallationId() {
        return installationId;
    }
}
