package norterex;

import org.jetbrains.annotations.NotNull;

/** The progress of a named git command through its phases (the prefixes of its progress lines), told to its listener. */
final class GitProgressTask implements ProgressTask {

    /**
     * Never null: until setListener is called, progress goes to Mode.NONE.
     */
    @NotNull
    private final String name;
    @NotNull
    private final String[] phases;
    @NotNull
    private Mode listener = Mode.NONE;

    GitProgressTask(@NotNull String name, @NotNull String... phases) {
        this.name = name;
        this.phases = phases;
    }

    void setListener(@NotNull Mode listener) {
        this.listener = listener;
        // The listener shows the command's name as soon as it is attached, before any progress
        // line arrives.
        listener.setText(name);
    }

    @Override
    public boolean handle(@NotNull String line) {
        // Each line gets a new handler, so no state is kept between lines; it reports to the
        // listener set at that moment.
        return new ProgressHandler(listener, phases).handle(line);
    }
}
