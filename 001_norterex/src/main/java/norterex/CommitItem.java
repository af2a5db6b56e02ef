package norterex;

import org.jetbrains.annotations.NotNull;

/** An item (a changed file) selected of a commit in a log. */
public interface CommitItem {

    /**
     * The file this item stands for; never null.
     */
    @NotNull
    UrlBuilder getFile();
}
