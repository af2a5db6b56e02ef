package norterex;

import java.util.function.Supplier;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A named logger writing through java.util.logging (trace = FINEST, debug = FINE, warn = WARNING, error = SEVERE). */
public final class Logger {

    /**
     * java.util.logging returns the same logger for the same name, so its level and handlers are
     * shared with any other user of that name.
     */
    private final java.util.logging.Logger target;

    Logger(@NotNull String name) {
        target = java.util.logging.Logger.getLogger(name);
    }

    /**
     * Lets callers skip building costly messages that would be dropped.
     */
    public boolean isTraceEnabled() {
        return target.isLoggable(Level.FINEST);
    }

    public boolean isDebugEnabled() {
        return target.isLoggable(Level.FINE);
    }

    public void trace(@Nullable String message) {
        target.log(Level.FINEST, message);
    }

    public void debug(@Nullable String message) {
        target.log(Level.FINE, message);
    }

    /** Builds the message only when debug output is enabled. */
    public void debug(@NotNull Supplier<String> message) {
        // java.util.logging calls the supplier only if FINE is loggable.
        target.log(Level.FINE, message);
    }

    public void debug(@Nullable String message, @Nullable Throwable thrown) {
        target.log(Level.FINE, message, thrown);
    }

    public void debug(@NotNull Throwable thrown) {
        // The message is the throwable's own message, which may be null.
        target.log(Level.FINE, thrown.getMessage(), thrown);
    }

    public void info(@Nullable String message) {
        target.log(Level.INFO, message);
    }

    public void info(@Nullable String message, @Nullable Throwable thrown) {
        target.log(Level.INFO, message, thrown);
    }

    public void warn(@Nullable String message) {
        target.log(Level.WARNING, message);
    }

    public void warn(@Nullable String message, @Nullable Throwable thrown) {
        target.log(Level.WARNING, message, thrown);
    }

    public void error(@Nullable String message) {
        target.log(Level.SEVERE, message);
    }

    public void error(@NotNull Throwable thrown) {
        // The message is the throwable's own message, which may be null.
        target.log(Level.SEVERE, thrown.getMessage(), thrown);
    }

    public void error(@Nullable String message, @Nullable Throwable thrown) {
        target.log(Level.SEVERE, message, thrown);
    }
}
