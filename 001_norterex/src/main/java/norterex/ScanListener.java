package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives what a status scan finds. */
public interface ScanListener {

    void onFile(@NotNull FileEvent event);

    /** A directory that holds what the scan found. */
    void onEntry(@NotNull IndexEntry entry, @NotNull ScanMode mode);

    void onSubmodule(@NotNull SubmoduleEvent event);

    /**
     * Lets the listener end the scan by answering true.
     */
    boolean isCancelled();
}
