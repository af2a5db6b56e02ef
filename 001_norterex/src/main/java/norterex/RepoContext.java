package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The repository a manager or window works on. */
public interface RepoContext {

    /** The root of the repository's working tree. */
    @NotNull
    Path getRoot();

    /**
     * Defaults to the working tree's root; implementations whose repository directory lies
     * elsewhere return that instead.
     */
    @NotNull
    default Path getRepoPath() {
        return getRoot();
    }

    /** Where the credential helper of git runs asks the program. */
    @NotNull
    default HelperRegistry getHelperRegistry() {
        return HelperRegistry.getInstance();
    }

    /** Which runs the credential helper asked for. */
    @NotNull
    default HelperRegistry getHelperStates() {
        // By default this is the same shared instance that getHelperRegistry returns.
        return HelperRegistry.getInstance();
    }

    /** Temporary files (removed when the program ends), e.g. the scripts git starts. */
    @NotNull
    default TempFactory getTempFiles() {
        // Each call creates a new file; deleteOnExit removes it only if the JVM exits normally.
        return (prefix, suffix) -> {
            final Path file = Files.createTempFile(prefix, suffix);
            file.toFile().deleteOnExit();
            return file;
        };
    }
}
