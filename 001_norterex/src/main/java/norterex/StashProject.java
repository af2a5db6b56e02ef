package norterex;

import org.jetbrains.annotations.NotNull;

/** A project of a Bitbucket Server, by its key. */
record StashProject(@NotNull String key, @NotNull String name) {
}
