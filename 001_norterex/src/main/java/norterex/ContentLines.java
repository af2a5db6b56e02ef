package norterex;

import org.jetbrains.annotations.NotNull;

/** The lines of a file's content. */
public interface ContentLines {

    /**
     * Returns the text of the line; never null.
     */
    @NotNull
    String get(int index);
}
