package norterex;

import org.jetbrains.annotations.NotNull;

/** Names an action of a window's menus, e.g. for its host to make it and for others to find it. */
public record ActionId(@NotNull String name) {

    @NotNull
    public static ActionId of(@NotNull String name) {
        // Being a record, two ids with the same name are equal and find the same action.
        return new ActionId(name);
    }
}
