package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Turns repository-relative paths into file system paths. */
public final class RepoPaths {

    private RepoPaths() {
    }

    @NotNull
    public static List<Path> resolve(@NotNull List paths, @NotNull ReviewRef repo) {
        final List<Path> result = new ArrayList<>(paths.size());
        for (Object path : paths) {
            result.add(repo.pathFor((UrlBuilder) path));
        }
        return result;
    }
}
