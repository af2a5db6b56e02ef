package norterex;

import org.jetbrains.annotations.NotNull;

/** Starts the bisect, marking HEAD bad unless the command starts without a mark ({@code good}). */
final class StartBisectStep extends UpdateAction {

    @NotNull
    private final StartBisectCommand command;
    @NotNull
    private final TrailerContext repository;

    StartBisectStep(@NotNull StartBisectCommand command, @NotNull TrailerContext repository) {
        this.command = command;
        this.repository = repository;
    }

    /** False: nothing is checked out. */
    @Override
    public boolean run(@NotNull TrailerContext repository, @NotNull Console console, @NotNull Output output, @NotNull Mode mode,
                       @NotNull CancelToken cancelToken) throws GitException {
        // Uses the repository given at construction, not the parameter of the same name. The flag
        // passed is the inverse of command.good.
        this.repository.getBisectSupport().start(!command.good, console.getOutputListener());
        return false;
    }
}
