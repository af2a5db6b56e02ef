package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Makes menu actions that toggle a setting. */
public final class ToggleActions {

    private ToggleActions() {
    }

    /** An action shown checked if {@code checked}; selected, it hands that state to {@code onSelect}. */
    @NotNull
    public static ActionLink create(@NotNull String label, boolean checked, @NotNull Consumer<Boolean> onSelect) {
        final ActionLink action = new ActionLink(label) {
            @Override
            protected void onSelect() {
                // The value is fixed when the action is made; later selections hand over the same
                // value.
                onSelect.accept(checked);
            }
        };
        action.setChecked(checked);
        return action;
    }
}
