package norterex;

import org.jetbrains.annotations.NotNull;

/** What a running operation reports its git output to. */
public interface OperationContext {

    /**
     * Receives the git output of the operation.
     */
    @NotNull
    ProcessOutputListener getListener();
}
