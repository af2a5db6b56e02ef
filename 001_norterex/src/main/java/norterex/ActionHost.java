package norterex;

import org.jetbrains.annotations.NotNull;

/** The window or panel whose actions a menu shows and where they run. */
public interface ActionHost {

    /** What the host's actions work with. */
    @NotNull
    ActionContext getActionContext();

    /** What the host's actions work on. */
    @NotNull
    ActionTarget getActionTarget();
}
