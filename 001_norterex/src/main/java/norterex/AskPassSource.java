package norterex;

import org.jetbrains.annotations.NotNull;

/** Where the passwords for the git commands of a repository come from. */
public interface AskPassSource {

    /**
     * The handler that git is told to ask for this repository's passwords.
     */
    @NotNull
    AskPassHandler getHandler();
}
