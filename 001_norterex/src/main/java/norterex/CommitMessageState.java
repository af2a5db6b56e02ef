package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commit message being written for a repository, and the messages written before it (newest first). */
final class CommitMessageState {

    @Nullable
    private String message;
    private final List<String> lines = new ArrayList<>();

    @Nullable
    public String getMessage() {
        return message;
    }

    public void setMessage(@Nullable String message) {
        this.message = message;
    }

    /** The earlier messages, newest first. */
    @NotNull
    public List<String> getLines() {
        // A copy, so callers cannot change the history through it.
        return List.copyOf(lines);
    }

    /** Keeps the message as the newest earlier one. */
    public void setTail(@Nullable String text) {
        add(0, text);
    }

    /** Keeps the message as the oldest earlier one. */
    public void setHead(@Nullable String text) {
        add(lines.size(), text);
    }

    public void reset() {
        // Only the current message is dropped; the history stays.
        message = null;
    }

    private void add(int index, @Nullable String text) {
        // Null and blank messages are never kept.
        if (text == null || text.isBlank()) {
            return;
        }
        // A message already kept moves to its new place rather than appearing twice.
        final int old = lines.indexOf(text);
        if (old >= 0) {
            lines.remove(old);
        }
        // min is needed because the removal may leave the list shorter than the index setHead
        // passed. For example, with ["a","b"], setHead("a") gives index 2, and the list becomes
        // ["b","a"].
        lines.add(Math.min(index, lines.size()), text);
        // The oldest messages are dropped beyond MAX_HISTORY_COUNT.
        while (lines.size() > CommitMessages.MAX_HISTORY_COUNT) {
            lines.removeLast();
        }
    }
}
