package norterex;

import org.jetbrains.annotations.NotNull;

/** Answers git's credential requests for the program: git runs it as its credential helper. */
public interface AskPassHandler {

    /** The {@code credential.helper} value that makes git ask this handler. */
    @NotNull
    String getHelperCommand();
}
