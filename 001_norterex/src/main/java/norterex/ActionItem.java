package norterex;

import org.jetbrains.annotations.NotNull;

/** A list entry that stands for an action. */
public record ActionItem(@NotNull ChangeAction action) implements ListItem {
}
