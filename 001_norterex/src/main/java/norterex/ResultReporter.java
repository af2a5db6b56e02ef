package norterex;

import org.jetbrains.annotations.NotNull;

/** Reports what a push did not do on the command's console. */
public final class ResultReporter {

    private ResultReporter() {
    }

    /**
     * Reports the refs the remote rejected as an error.
     *
     * @param failIfRejected fail with git's message instead of only printing it
     */
    public static void report(@NotNull PushResult result, @NotNull Console console, boolean failIfRejected) throws GitException {
        // Nothing rejected means no output and no exception.
        if (result.getRejectedRefs().isEmpty()) {
            return;
        }
        // Git's own message is used when it has one. Otherwise the rejected refs are named.
        final String message = result.buildErrorMessage().isEmpty() ? "The remote rejected " + result.getRejectedRefs() + "." : result.buildErrorMessage();
        if (failIfRejected) {
            throw new GitException(message);
        }
        console.printError(message);
    }
}
