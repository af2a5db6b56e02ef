package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A command queued on a repository; its kinds tell which other commands it excludes. */
public interface Command {

    @NotNull
    Set getCommandKinds();
}
