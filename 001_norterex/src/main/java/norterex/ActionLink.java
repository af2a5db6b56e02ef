package norterex;

import org.jetbrains.annotations.NotNull;

/** An action shown as a link, e.g. beside a pull request. */
public abstract class ActionLink extends ChangeAction {

    protected ActionLink(@NotNull String name) {
        super(name);
    }
}
