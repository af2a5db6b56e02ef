package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads a rebase todo list (git-rebase-todo, done): each line "command commit subject", comments and blank lines skipped. */
public abstract class TodoParserBase {

    @NotNull
    private final String commentChar;

    protected TodoParserBase(@NotNull String commentChar) {
        this.commentChar = commentChar;
    }

    /** Reads the file's lines until one fails; returns that error, or null. */
    @Nullable
    public String parse(@NotNull Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            final String trimmed = line.trim();
            // The comment character is compared as a prefix of the trimmed line.
            if (trimmed.isEmpty() || trimmed.startsWith(commentChar)) {
                continue;
            }
            // A limit of 3 keeps the subject's spaces in words[2].
            final String[] words = trimmed.split("\\s+", 3);
            final TodoAction action = TodoAction.of(words[0]);
            // A bare "pick" with no commit fails, and so does any unknown command; either ends the
            // parse.
            if (action == null || words.length < 2) {
                return "Unsupported line " + line;
            }
            // For "fixup -C abc msg", the words are [fixup, -C, "abc msg"], so the commit is
            // "abc".
            final boolean option = words[1].startsWith("-") && words.length > 2;
            final String error = onLine(option ? words[2].split("\\s+")[0] : words[1], action, line);
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    /** Takes the line's command on the commit; returns an error, or null. */
    @Nullable
    protected abstract String onLine(@NotNull String commitAbbrev, @NotNull TodoAction action, String line);
}
