package norterex;

import org.jetbrains.annotations.NotNull;

/** A kind of command; commands of one kind exclude each other. */
public final class CommandKind {

    /**
     * The constructor is private, so this shared default is the only kind that exists.
     */
    private static final CommandKind DEFAULT = new CommandKind("default");

    @NotNull
    private final String id;

    private CommandKind(@NotNull String id) {
        this.id = id;
    }

    @NotNull
    public static CommandKind getDefault() {
        return DEFAULT;
    }

    @NotNull
    public String getId() {
        return id;
    }
}
