package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The arguments of one git command, the command name first (without the git executable). */
public final class GitArgs {

    private final List<String> arguments = new ArrayList<>();

    public GitArgs(@NotNull String command) {
        arguments.add(command);
    }

    @NotNull
    public static GitArgs of(@NotNull String command, @NotNull String... args) {
        final GitArgs gitArgs = new GitArgs(command);
        Collections.addAll(gitArgs.arguments, args);
        return gitArgs;
    }

    public void add(@NotNull String argument) {
        arguments.add(argument);
    }

    public void addAll(@NotNull List arguments) {
        for (Object argument : arguments) {
            // Each element is cast to String; any other element throws ClassCastException partway,
            // leaving the elements before it added.
            this.arguments.add((String) argument);
        }
    }

    @NotNull
    public GitArgs copy() {
        // The list always holds the command, so getFirst cannot fail; the copy gets its own list.
        final GitArgs copy = new GitArgs(arguments.getFirst());
        copy.arguments.addAll(arguments.subList(1, arguments.size()));
        return copy;
    }

    @NotNull
    public List<String> getArguments() {
        // A read-only view: later add calls show through it.
        return Collections.unmodifiableList(arguments);
    }

    /** The command as typed on a shell, for messages. */
    @NotNull
    public String getCommandLine() {
        // Arguments are joined with spaces and never quoted.
        return "git " + String.join(" ", arguments);
    }

    @Override
    public String toString() {
        return getCommandLine();
    }
}
