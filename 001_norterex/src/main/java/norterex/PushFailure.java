/*
 * Serves as the listener for a git push run and also as its result or possible exception. Each
 * standard output line is parsed as a per-ref status line: destinations are sorted into updated
 * and rejected sets, and other lines are kept as messages. Every event is also forwarded to an
 * OutputHandler that tracks progress and error text. After the process exits, throwIfFailed either
 * throws a separate exception or returns this object as the result. Parsing and the getters
 * synchronize on this object, and the getters return copies.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PushFailure extends CommandFailedException implements ProcessOutputListener, PushResult {

    private final Set updatedRefs = new HashSet<>();
    private final Set rejectedRefs = new HashSet<>();
    private final List messages = new ArrayList<>();
    /**
     * Combines the caller's listener with a progress monitor set up for push phase labels; failure
     * messages and error text come from it.
     */
    private final OutputHandler progress;
    private final boolean forced;
    /**
     * Set once any line parses as a ref status line; throwIfFailed uses it to tell a partial
     * rejection from a total failure.
     */
    private boolean refsParsed;
    /**
     * Set when a status line marked "!" has no destination ref.
     */
    private boolean rejected;

    public PushFailure(boolean forced, ProcessOutputListener output, Mode mode) {
        // The message here is fixed; the text users see is built later by buildErrorMessage.
        super("Push failed.", "");
        this.progress = new OutputHandler(output, createProgressMonitor(mode));
        this.forced = forced;
    }

    @Override
    public void showExecutedCommand(@Nullable Path workDir, @NotNull List command) {
        progress.showExecutedCommand(workDir, command);
    }

    @Override
    public void onInfo(@NotNull String line) {
        progress.onInfo(line);
    }

    @Override
    public void onOutput(@NotNull String line) {
        // Only lines for which handleLine returns true reach the progress handler, so up-to-date
        // refs marked "=" are left out.
        if (handleLine(line)) {
            progress.onOutput(line);
        }
    }

    @Override
    public void onError(@NotNull String line) {
        progress.onError(line);
        // Error lines also become messages, but only while the progress handler's currentResult()
        // is null.
        if (progress.currentResult() == null) {
            synchronized (this) {
                messages.add(line);
            }
        }
    }

    @Override
    public void onFinished() {
        progress.onFinished();
    }

    @Override
    public synchronized Set getUpdatedRefs() {
        return new HashSet<>(updatedRefs);
    }

    @Override
    public synchronized Set getRejectedRefs() {
        return new HashSet<>(rejectedRefs);
    }

    @Override
    public synchronized List getMessages() {
        return new ArrayList<>(messages);
    }

    @Override
    public String buildErrorMessage() {
        StringBuilder message = new StringBuilder();
        String output = getOutput();
        if (output != null) {
            message.append(output);
        }
        // Extra advice is added only for a forced push that still had rejected refs, separated
        // from the error text by a blank line.
        if (forced && rejectedRefs.size() > 0) {
            message.append("\n\n");
            String newLine = "The push has been forced, but was still rejected. This usually means, that the branch " +
                    "in the remote repository has changed since your last fetch and pushing your commits would " +
                    "overwrite commits in the remote repository which you have never seen. If you actually " +
                    "want to overwrite these commits, pull them first, then force-push again.";
            message.append(newLine);
        }
        // Trimming removes the leading blank line when there was no error text.
        return message.toString().trim();
    }

    @Override
    public String getOutput() {
        return progress.getErrorText();
    }

    public PushFailure throwIfFailed(int exitCode) throws CommandFailedException {
        if (exitCode != 0) {
            // Exit code 1 after at least one parsed ref line means some refs may have been pushed,
            // so no exception is thrown and the caller reads the sets. For example, exit 1 with
            // one "!" line returns this, while exit 128, or exit 1 with no ref lines, throws.
            boolean possiblyPartlySuccessful = exitCode == 1 && refsParsed;
            if (!possiblyPartlySuccessful) {
                String failureMessage = progress.getErrorMessage(exitCode);
                throw new CommandFailedException(failureMessage, progress.getErrorText());
            }
        }
        return this;
    }

    public synchronized boolean isRejected() {
        return rejected;
    }

    private boolean handleLine(@NotNull String line) {
        synchronized (this) {
            // Header lines that start with "To" and the closing "Done" line pass straight to
            // progress.
            if (line.startsWith("To") || line.startsWith("Done")) {
                return true;
            }
            // A ref status line has three tab-separated fields: status flag, from:to refspec and
            // summary. Any other shape is kept as a message.
            List lineParts = LineSplitter.split(line, "\t", false);
            if (lineParts.size() != 3) {
                messages.add(line);
                return true;
            }
            String status = (String) lineParts.getFirst();
            String pushSpec = (String) lineParts.get(1);
            RefSpec refSpec;
            try {
                // If the second field is not a valid refspec, the line also becomes a message and
                // refsParsed stays unchanged.
                refSpec = RefSpec.parse(pushSpec);
            } catch (GitException e) {
                messages.add(line);
                return true;
            }
            // This is set before the status check, so a line with an unknown status still counts
            // as parsed.
            refsParsed = true;
            MergeSource destination = refSpec.getTargetRef();
            if (destination == null) {
                if (status.equals("!")) {
                    rejected = true;
                }
                messages.add(line);
                return true;
            } else if (status.equals(" ") || status.equals("+") || status.equals("*")) {
                updatedRefs.add(destination);
                return true;
            } else if (status.equals("!")) {
                rejectedRefs.add(destination);
                return true;
            } else {
                // "=" means already up to date; such a ref is neither updated nor rejected, and
                // the method returns false.
                if (status.equals("=")) {
                    return false;
                }
                messages.add(line);
                return true;
            }
        }
    }

    @NotNull
    private static ProgressHandler createProgressMonitor(Mode mode) {
        return new ProgressHandler(mode,
                "Enumerating objects: ",
                "Counting objects: ",
                "Compressing objects: ",
                "Receiving objects: ",
                "Resolving deltas: ",
                "Writing objects: ",
                "Checking connectivity: ",
                "Finding sources:");
    }
}
