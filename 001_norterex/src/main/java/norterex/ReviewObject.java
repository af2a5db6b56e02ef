package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An object of the distributed reviews as stored in the repository: header lines ("key value") and, after an empty line,
 * its text. Pull requests have the kind {@code pull-request}, comments the kind {@code comment}.
 */
public final class ReviewObject {

    public static final String KIND = "kind";
    public static final String AUTHOR = "author";
    public static final String EDITOR = "editor";
    public static final String COMMIT = "commit";
    public static final String FILE = "file";
    public static final String LINE = "line";
    public static final String REPLY_TO = "reply-to";
    public static final String SOURCE = "source";
    public static final String TARGET = "target";

    @NotNull
    private final ReviewObjectId id;
    @NotNull
    private final Map<String, String> fields;
    @NotNull
    private final String text;

    public ReviewObject(@NotNull ReviewObjectId id, @NotNull Map<String, String> fields, @NotNull String text) {
        this.id = id;
        // Copied into a LinkedHashMap, so later changes to the caller's map do not reach this
        // object and format writes the header lines in their insertion order.
        this.fields = new LinkedHashMap<>(fields);
        this.text = text;
    }

    @NotNull
    public static ReviewObject parse(@NotNull ReviewObjectId id, @NotNull String content) {
        // The first empty line ends the headers. Without one, the whole content is headers and the
        // text is empty.
        final int end = content.indexOf("\n\n");
        final Map<String, String> fields = new LinkedHashMap<>();
        for (String line : LineSplitter.split(end >= 0 ? content.substring(0, end) : content, true)) {
            final int space = line.indexOf(' ');
            fields.put(space >= 0 ? line.substring(0, space) : line, space >= 0 ? line.substring(space + 1) : "");
        }
        // Skips the two newlines of the separator.
        return new ReviewObject(id, fields, end >= 0 ? content.substring(end + 2) : "");
    }

    @NotNull
    public String format() {
        final StringBuilder content = new StringBuilder();
        // A key must hold no space and a value no newline, or parse splits them differently than
        // they were written.
        fields.forEach((key, value) -> content.append(key).append(' ').append(value).append('\n'));
        // The empty line ends the headers, as parse expects.
        return content.append('\n').append(text).toString();
    }

    @NotNull
    public ReviewObjectId getId() {
        return id;
    }

    @Nullable
    public String get(@NotNull String key) {
        return fields.get(key);
    }

    @NotNull
    public String getText() {
        return text;
    }

    /** The object with the field set (removed for null). */
    @NotNull
    public ReviewObject with(@NotNull String key, @Nullable String value) {
        final Map<String, String> changed = new LinkedHashMap<>(fields);
        if (value != null) {
            changed.put(key, value);
        } else {
            changed.remove(key);
        }
        return new ReviewObject(id, changed, text);
    }

    @NotNull
    public ReviewObject withText(@NotNull String text) {
        return new ReviewObject(id, fields, text);
    }

    /** "name <email> millis" of the person and the time. */
    @NotNull
    public static String formatPerson(@NotNull AuthorInfo person) {
        // For example, a name, its email in angle brackets, then the time in milliseconds: "...
        // <...> 1700000000000".
        return person.getName() + " <" + person.getEmail() + "> " + person.getDate().getTime();
    }

    @Nullable
    public static AuthorInfo parsePerson(@Nullable String value) {
        // Null when either the '<' or the "> " is absent. Text after "> " that is not a number
        // throws NumberFormatException.
        if (value == null || value.indexOf('<') < 0 || value.lastIndexOf("> ") < 0) {
            return null;
        }
        final int open = value.indexOf('<');
        final int close = value.lastIndexOf("> ");
        // The name ends at the first '<' and the email at the last "> ". For example, "A B <a@b>
        // 1000" gives "A B", "a@b" and 1000 ms.
        return new AuthorInfo(value.substring(0, open).trim(), value.substring(open + 1, close),
                              new java.util.Date(Long.parseLong(value.substring(close + 2).trim())));
    }

    @Override
    public boolean equals(Object o) {
        // Map equality ignores the order of the fields, although format keeps it.
        return o instanceof ReviewObject other && id.equals(other.id) && fields.equals(other.fields) && text.equals(other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, fields, text);
    }

    @Override
    public String toString() {
        return id + " " + fields;
    }
}
