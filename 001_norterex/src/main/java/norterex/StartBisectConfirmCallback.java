package norterex;

import org.jetbrains.annotations.NotNull;

/** Starts the bisect as chosen: with HEAD marked bad, or without a mark. */
final class StartBisectConfirmCallback extends DialogChoiceAction {

    @NotNull
    private final CommentCharProvider info;
    @NotNull
    private final SettingsStore context;

    StartBisectConfirmCallback(@NotNull CommentCharProvider info, @NotNull SettingsStore context) {
        this.info = info;
        this.context = context;
    }

    @Override
    protected void executeFirst() {
        // The first choice passes false and the second passes true. The command queue is read when
        // the choice is made.
        BisectHelper.startBisect(false, info, context.getCommandQueue());
    }

    @Override
    protected void executeSecond() {
        BisectHelper.startBisect(true, info, context.getCommandQueue());
    }
}
