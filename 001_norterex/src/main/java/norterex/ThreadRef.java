package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a new line comment goes: a file of a commit and its lines (of the commit's version) from start to end. */
public record ThreadRef(@NotNull UrlBuilder getUrlBuilder, int getStartLine, int getEndLine) {
}
