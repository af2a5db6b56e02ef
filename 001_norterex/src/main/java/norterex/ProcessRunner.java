package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs one process: pumps its input and outputs, stops it when cancelled or timed out, returns its exit code. */
public final class ProcessRunner {

    public static final Logger logger = LoggerFactory.getLogger("norterex.process");

    /**
     * How often cancellation and the timeout are checked; a cancel is seen within about this time.
     */
    private static final long POLL_MILLIS = 50;

    private final List<String> command;
    private final Executor executor;
    @Nullable
    private Path workingDirectory;
    @Nullable
    private Consumer<Map> environmentModifier;
    @Nullable
    private OutputStream output;
    @Nullable
    private OutputStream errorOutput;
    @Nullable
    private InputStream input;
    @Nullable
    private ExecutionContext2 context;
    @Nullable
    private CancelChecker cancelChecker;
    @Nullable
    private ProcessTimeout timeout;

    public ProcessRunner(@NotNull List<String> command, @NotNull Executor executor) {
        // Copied so later changes to the caller's list do not change the command.
        this.command = new ArrayList<>(command);
        this.executor = executor;
    }

    public void setWorkingDirectory(@Nullable Path workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    public void setEnvironmentModifier(@Nullable Consumer<Map> environmentModifier) {
        this.environmentModifier = environmentModifier;
    }

    /** The standard output goes to the sink, which is closed when the output ends. */
    public void setOutputHandler(@NotNull OutputSink sink) {
        // Shares the field with setOutput, so the last of the two calls wins.
        this.output = sink;
    }

    /** The error output goes to the sink, which is closed when the output ends. */
    public void setErrorHandler(@NotNull OutputSink sink) {
        this.errorOutput = sink;
    }

    /** The standard output goes to the stream, which is left open. */
    public void setOutput(@NotNull OutputStream output) {
        this.output = output;
    }

    public void setInput(@Nullable InputStream input) {
        this.input = input;
    }

    public void setContext(@Nullable ExecutionContext2 context) {
        this.context = context;
    }

    public void setCancelChecker(@Nullable CancelChecker cancelChecker) {
        this.cancelChecker = cancelChecker;
    }

    public void setTimeout(@Nullable ProcessTimeout timeout) {
        this.timeout = timeout;
    }

    /**
     * @return the exit code of the process
     */
    public int run() throws ProcessException {
        // Held from start to exit and released in finally, also when the run fails.
        if (context != null) {
            context.lock();
        }
        try {
            return runProcess();
        } finally {
            if (context != null) {
                context.unlock();
            }
        }
    }

    private int runProcess() throws ProcessException {
        final ProcessBuilder builder = new ProcessBuilder(command);
        if (workingDirectory != null) {
            builder.directory(workingDirectory.toFile());
        }
        if (environmentModifier != null) {
            // ProcessBuilder's environment starts as a copy of this process's, so the modifier
            // only changes the child's.
            environmentModifier.accept(builder.environment());
        }
        final Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            // Names the executable that could not be started.
            throw new ProcessStartException(command, e);
        }
        // Both outputs are drained while waiting, or the process can block on a full pipe. With
        // standard input, three tasks run on the executor at once for the whole run, so it must
        // have room for all three.
        final CompletableFuture<Void> stdout = pump(process.getInputStream(), output);
        final CompletableFuture<Void> stderr = pump(process.getErrorStream(), errorOutput);
        final CompletableFuture<Void> stdin = CompletableFuture.runAsync(() -> writeInput(process), executor);
        // The timeout counts from here, in wall-clock time.
        final long start = System.currentTimeMillis();
        try {
            while (!process.waitFor(POLL_MILLIS, TimeUnit.MILLISECONDS)) {
                // destroy() asks the process to end. The loop goes on until it does and asks again
                // on each poll, while the timeout still applies.
                if (cancelChecker != null && cancelChecker.isCancelled()) {
                    logger.info("Stopping cancelled " + command);
                    process.destroy();
                }
                if (timeout != null && System.currentTimeMillis() - start > timeout.getMillis()) {
                    // Kills the process and throws without waiting for the output tasks.
                    process.destroyForcibly();
                    throw new ProcessException(timeout.describe(command), null);
                }
            }
            // Waits until all output has been passed on before the exit code is returned. A failed
            // task shows up as ExecutionException.
            stdout.get();
            stderr.get();
            stdin.get();
        } catch (InterruptedException e) {
            // Kills the process and keeps the thread's interrupt flag set for callers.
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            throw new ProcessException("Interrupted while waiting for " + command.getFirst(), e);
        } catch (ExecutionException e) {
            // For a pump, the cause is the UncheckedIOException from pump.
            throw new ProcessException("Could not pass on the output of " + command.getFirst(), e.getCause());
        }
        // A cancelled process still returns its exit code; cancellation is not thrown.
        return process.exitValue();
    }

    @NotNull
    private CompletableFuture<Void> pump(@NotNull InputStream from, @Nullable OutputStream to) {
        return CompletableFuture.runAsync(() -> {
            // Closes the process stream once it has been read to the end.
            try (InputStream in = from) {
                final byte[] buffer = new byte[8192];
                int count;
                // With no target, the output is still read to the end so the process is not
                // blocked.
                while ((count = in.read(buffer)) >= 0) {
                    if (to != null) {
                        to.write(buffer, 0, count);
                    }
                }
                // Sinks are closed, and other streams only flushed, as the setters state.
                if (to instanceof OutputSink) {
                    to.close();
                } else if (to != null) {
                    to.flush();
                }
            } catch (IOException e) {
                // Wrapped to leave the Runnable; it reaches runProcess as ExecutionException.
                throw new java.io.UncheckedIOException(e);
            }
        }, executor);
    }

    private void writeInput(@NotNull Process process) {
        // The process's input is closed even without input, so a process reading it sees its end.
        try (OutputStream out = process.getOutputStream()) {
            if (input != null) {
                input.transferTo(out);
            }
        } catch (IOException e) {
            // the process may end without reading all of its input
            logger.debug("Input not fully written to " + command.getFirst() + ": " + e.getMessage());
        }
    }
}
