package norterex;

import org.jetbrains.annotations.NotNull;

/** A file moved (or copied) from the old path to the new one: sourcePath is the object at the old path, similarity in percent. */
public record RenameInfo(@NotNull UrlBuilder oldPath, @NotNull UrlBuilder newPath, @NotNull ObjectId sourcePath, int similarity,
                         boolean isCopy) {
}
