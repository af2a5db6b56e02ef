package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Radio options of which one is selected. */
public final class RadioGroup {

    private final List<RadioOption> options = new ArrayList<>();

    void add(@NotNull RadioOption option) {
        options.add(option);
    }

    void select(@NotNull RadioOption selected) {
        for (RadioOption option : options) {
            // Compared by identity; an option not in the group leaves all of them deselected.
            option.setSelected(option == selected);
        }
    }
}
