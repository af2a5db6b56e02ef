package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds its actions to a menu each time the menu opens. */
@FunctionalInterface
public interface MenuContributor {

    /**
     * Gets a fresh copy on every opening; its additions last only until then.
     */
    void fillMenu(@NotNull MenuBuilder menu);
}
