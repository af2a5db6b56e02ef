package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** The text of a filter field, with listeners told when it changes. */
public final class FilterModel {

    @NotNull
    private String value = "";
    private final ListenerList<String> listeners = new ListenerList<>();

    @NotNull
    public String getValue() {
        return value;
    }

    public void setValue(@NotNull String value) {
        // Setting the same text again fires nothing, and that includes setting "" at the start.
        if (!value.equals(this.value)) {
            this.value = value;
            // The value is stored before firing, so listeners that call getValue see the new text.
            listeners.fire(value);
        }
    }

    public void addListener(@NotNull Consumer<String> listener) {
        listeners.add(listener);
    }
}
