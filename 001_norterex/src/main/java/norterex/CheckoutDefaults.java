package norterex;

import org.jetbrains.annotations.NotNull;

/** How a window's checkouts go: how local changes are stashed first, and whether a change of the submodules is confirmed. */
public record CheckoutDefaults(@NotNull GlobalStashSettingsProvider getResultHandler, @NotNull Checkable getSubmoduleOption) {
}
