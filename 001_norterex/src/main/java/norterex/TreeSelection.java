package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** What is selected in the file tree of a repository: the repository and the selected paths. */
public record TreeSelection(@NotNull ReviewRef getRef, @NotNull List<UrlBuilder> paths) {
}
