package norterex;

import java.nio.file.Path;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Creates the context of each git run; serial runs wait for each other. */
public final class ProcessFactory {

    private final ReentrantLock serialLock = new ReentrantLock();

    @NotNull
    public ExecutionContext2 createContext(@NotNull Path workDir, @Nullable ExecutionOptions options, boolean serial) {
        return new ExecutionContext2(workDir, options != null ? options : ExecutionOptions.defaults(), serial ? serialLock : null);
    }
}
