package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the entries that item providers show. */
public class ItemFactory {

    /** What the branches view opens for a pull request. */
    @NotNull
    public static BrowserItem createFor(@NotNull Target target) {
        // The entry only hands back the target it was made for.
        return () -> target;
    }

    /** What the log opens for a pull request's ref. */
    @NotNull
    public static LinkTarget createName(@NotNull RefName ref) {
        // The link carries the ref's name, not its commit.
        return new LinkTarget(ref.getName());
    }
}
