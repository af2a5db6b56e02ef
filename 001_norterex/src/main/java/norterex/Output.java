package norterex;

import org.jetbrains.annotations.NotNull;

/** Where commands announce what they have changed. */
public interface Output {

    /** Only logs the changes. */
    Output DEFAULT = (target, type, recursive) -> LoggerFactory.getLogger("norterex.command").debug(() -> type + " changed in " + target + (recursive ? " (recursive)" : ""));

    /**
     * @param target    the repository, or the part of it, that changed
     * @param recursive also for the submodules below
     */
    void notifyChanged(@NotNull Object target, @NotNull ChangeType type, boolean recursive);
}
