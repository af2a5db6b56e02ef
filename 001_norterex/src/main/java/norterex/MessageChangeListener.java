package norterex;

import org.jetbrains.annotations.NotNull;

/** Told when the commit message kept for a repository changes. */
@FunctionalInterface
public interface MessageChangeListener {

    /**
     * Called with the repository whose kept message changed.
     */
    void messageChanged(@NotNull ReviewRef repository);
}
