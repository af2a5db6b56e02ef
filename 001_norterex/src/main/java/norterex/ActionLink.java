package norterex;

import org.jetbrains.annotations.NotNull;

/** An action shown as a button or link of a dialog, e.g. "Generate Token". */
public abstract class ActionLink {

    @NotNull
    private final String name;

    protected ActionLink(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    protected abstract void run();
}
