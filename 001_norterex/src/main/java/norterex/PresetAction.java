package norterex;

import org.jetbrains.annotations.NotNull;

/** Puts a preset message into the panel. */
final class PresetAction extends CommitMessageAction {

    @NotNull
    private final String text;

    /**
     * owner is not kept. The text goes to panel.
     */
    PresetAction(@NotNull CommitMessagePanel owner, @NotNull String label, @NotNull CommitMessagePanel panel, @NotNull String text) {
        super(label, panel);
        this.text = text;
    }

    @Override
    protected void perform() {
        // Hands the preset text to the panel this action was built for.
        panel.updateMessage(text);
    }
}
