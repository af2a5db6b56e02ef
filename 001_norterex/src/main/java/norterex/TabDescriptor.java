package norterex;

import org.jetbrains.annotations.NotNull;

/** A tab of the review items view: its title and the URL its items are known by. */
public record TabDescriptor(@NotNull String title, @NotNull String url, boolean closable) implements TargetResult {

    /**
     * Same as the canonical constructor; the values are kept as given.
     */
    @NotNull
    public static TabDescriptor create(@NotNull String title, @NotNull String url, boolean closable) {
        return new TabDescriptor(title, url, closable);
    }
}
