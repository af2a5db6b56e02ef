package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The repository that an external tool is invoked in. */
public final class ReviewSupport {

    @NotNull
    private final Path workingDirectory;

    private ReviewSupport(@NotNull Path workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    @NotNull
    public static ReviewSupport forReview(@NotNull ReviewRef repository) {
        // The working directory is the repository's root as getPath gives it.
        return new ReviewSupport(repository.getPath());
    }

    @NotNull
    public Path getWorkingDirectory() {
        return workingDirectory;
    }
}
