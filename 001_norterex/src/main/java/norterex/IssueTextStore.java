package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The issue texts of the repositories of a push, by repository. */
final class IssueTextStore {

    /**
     * Keyed by the repository's path, so two refs with the same path share one text.
     */
    private final Map<Path, String> texts = new HashMap<>();

    @Nullable
    synchronized String getText(@NotNull ReviewRef repository) {
        return texts.get(repository.getPath());
    }

    /**
     * Storing null keeps the key but reads back the same as never set.
     */
    synchronized void setText(@NotNull ReviewRef repository, @Nullable String text) {
        texts.put(repository.getPath(), text);
    }
}
