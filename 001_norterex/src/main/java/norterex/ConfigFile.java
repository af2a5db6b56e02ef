package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A git config file (sections, subsections, multi-valued keys), read and written without git.
 * Values not found here are looked up in the base config; changes touch only this file, and
 * saving rewrites changed lines only.
 */
public class ConfigFile implements CommentCharValue {

    /**
     * HEADER is a section line and ENTRY is a key. OTHER covers comments, blank lines and a
     * leading byte-order mark.
     */
    private enum Kind { HEADER, ENTRY, OTHER }

    /** One piece of the file: a section header, an entry, or comments and blank lines. */
    private static final class Element {
        final Kind kind;
        /**
         * OTHER elements also carry the section they appear under, so removing a section takes its
         * comments along.
         */
        @Nullable final String section;
        @Nullable final String subsection;
        @Nullable final String name;
        @Nullable final String value;
        /** The text as read, or null for a new element. */
        @Nullable final String raw;

        Element(Kind kind, @Nullable String section, @Nullable String subsection, @Nullable String name, @Nullable String value, @Nullable String raw) {
            this.kind = kind;
            this.section = section;
            this.subsection = subsection;
            this.name = name;
            this.value = value;
            this.raw = raw;
        }

        boolean inSection(@NotNull String section, @Nullable String subsection) {
            // Section names compare ignoring case, subsections exactly. A null subsection matches
            // only elements without one.
            return this.section != null && this.section.equalsIgnoreCase(section) && Objects.equals(this.subsection, subsection);
        }

        boolean isKey(@NotNull String section, @Nullable String subsection, @NotNull String name) {
            // Only entries have a name, so the kind test must come before requireNonNull.
            return kind == Kind.ENTRY && inSection(section, subsection) && Objects.requireNonNull(this.name).equalsIgnoreCase(name);
        }
    }

    @Nullable
    private final ConfigFile base;
    @Nullable
    private final Path file;
    @NotNull
    private final Charset charset;
    private final List<Element> elements = new ArrayList<>();
    /**
     * Set by any change and cleared by load and by a successful save. save writes nothing while it
     * is false.
     */
    private boolean modified;

    ConfigFile(@Nullable ConfigFile base, @Nullable Path file, @NotNull Charset charset) {
        this.base = base;
        this.file = file;
        this.charset = charset;
    }

    /** A config file read on top of {@code base}; not loaded yet. */
    @NotNull
    public static ConfigFile create(@Nullable ConfigFile base, @NotNull Path file, @NotNull ConfigStore store) {
        // Always reads as UTF-8.
        return new ConfigFile(base, file, StandardCharsets.UTF_8);
    }

    /** Git for Windows' config in ProgramData, read before the system config; null elsewhere. */
    @Nullable
    public static ConfigFile createSuperConfig(@NotNull ConfigStore store) {
        final String programData = System.getenv("PROGRAMDATA");
        // os.name defaults to empty, so a missing property counts as not Windows.
        if (!System.getProperty("os.name", "").startsWith("Windows") || programData == null) {
            return null;
        }
        // Has no base: this is the lowest layer.
        return new ConfigFile(null, Path.of(programData, "Git", "config"), StandardCharsets.UTF_8);
    }

    @Nullable
    public static ConfigFile createSystemConfig(@Nullable ConfigFile base, @NotNull ConfigStore store) {
        final Path systemConfig = store.getSystemConfigFile();
        return systemConfig != null ? new ConfigFile(base, systemConfig, StandardCharsets.UTF_8) : null;
    }

    @NotNull
    public static ConfigFile createUserConfig(@Nullable ConfigFile base, @NotNull ConfigStore store) {
        return new ConfigFile(base, store.getHomeDir().resolve(".gitconfig"), StandardCharsets.UTF_8);
    }

    @Nullable
    public Path getFile() {
        return file;
    }

    /** Reads the file; a missing file reads as empty. */
    public synchronized void load() throws ConfigException {
        // Cleared first, so a reload never mixes with earlier content.
        elements.clear();
        modified = false;
        if (file == null) {
            return;
        }
        final String text;
        try {
            // Invalid UTF-8 raises an IOException here and so becomes a ConfigException.
            text = Files.readString(file, charset);
        } catch (NoSuchFileException e) {
            // A missing file is an empty config, not an error.
            return;
        } catch (IOException e) {
            throw new ConfigException("Could not read " + file + ": " + e.getMessage());
        }
        try {
            new Parser(text).parse();
        } catch (ConfigException e) {
            // A parse error leaves nothing half-read, so the file then reads as empty.
            elements.clear();
            throw e;
        }
    }

    /** Starts a change: re-reads the file, so that the change applies to its current content. */
    public synchronized void beginEdit() throws ConfigWriteException {
        try {
            // load clears the elements, so changes made before this call and not saved are lost.
            load();
        } catch (ConfigException e) {
            throw new ConfigWriteException(e.getMessage());
        }
    }

    /** Writes the file if it was changed, through a lock file as git does. */
    public synchronized void save() throws ConfigWriteException {
        if (!modified || file == null) {
            return;
        }
        // The lock sits beside the file, e.g. ".gitconfig.lock" next to ".gitconfig".
        final Path lock = file.resolveSibling(file.getFileName() + ".lock");
        try {
            final Path dir = file.getParent();
            if (dir != null) {
                Files.createDirectories(dir);
            }
            // CREATE_NEW makes the lock exclusive: if the lock already exists, this throws
            // FileAlreadyExistsException.
            try (OutputStream out = Files.newOutputStream(lock, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
                out.write(toText().getBytes(charset));
            }
            // An atomic replace means readers see either the old file or the whole new one.
            Files.move(lock, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            // Cleared only after the move, so a failed save can be retried.
            modified = false;
        } catch (FileAlreadyExistsException e) {
            // This lock belongs to another writer, so it is left in place, unlike in the
            // IOException case below.
            throw new ConfigWriteException("Could not write " + file + ": " + e.getMessage());
        } catch (IOException e) {
            try {
                // Our partial lock is removed so it does not block later saves. A failure to
                // delete it is dropped in favour of the first error.
                Files.deleteIfExists(lock);
            } catch (IOException ignored) {
            }
            throw new ConfigWriteException("Could not write " + file + ": " + e.getMessage());
        }
    }

    @Override
    @Nullable
    public synchronized String getValue(@NotNull String section, @Nullable String subsection, @NotNull String name) {
        final Element entry = findLast(section, subsection, name);
        if (entry == null) {
            // The base answers only when this file lacks the key, so a value here hides the base's
            // value.
            return base != null ? base.getValue(section, subsection, name) : null;
        }
        // A key without '=' reads as an empty string here, though getBoolean treats it as true.
        return entry.value != null ? entry.value : "";
    }

    @Override
    public synchronized boolean getBoolean(@NotNull String section, @Nullable String subsection, @NotNull String name, boolean defaultValue) throws ConfigException {
        final Element entry = findLast(section, subsection, name);
        if (entry == null) {
            return base != null ? base.getBoolean(section, subsection, name, defaultValue) : defaultValue;
        }
        if (entry.value == null) {
            // A bare key without '=' means true.
            return true;
        }
        // For example, "Yes" and " on " are true, "0" and "" are false, and "2" or "-1" are true.
        // Anything else throws.
        final String value = entry.value.trim().toLowerCase(Locale.ROOT);
        switch (value) {
            case "true":
            case "yes":
            case "on":
                return true;
            case "false":
            case "no":
            case "off":
            case "":
                return false;
            default:
                try {
                    // A number beyond the range of long fails to parse and throws like any other
                    // bad value.
                    return Long.parseLong(value) != 0;
                } catch (NumberFormatException e) {
                    throw new ConfigException("Bad boolean config value '" + entry.value + "' for '" + key(section, subsection, name) + "'" + (file != null ? " in " + file : ""));
                }
        }
    }

    @Override
    @NotNull
    public synchronized String[] getValues(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull ConfigSource2 mode) {
        final List<String> values = new ArrayList<>();
        for (Element element : elements) {
            if (element.isKey(section, subsection, name)) {
                values.add(element.value != null ? element.value : "");
            }
        }
        // In git mode the values of all layers are joined. In any other mode the base is used only
        // when this file has none.
        if (base != null && (mode == ConfigSource2.git || values.isEmpty())) {
            // Inserted at the front so the base's values come before this file's.
            values.addAll(0, List.of(base.getValues(section, subsection, name, mode)));
        }
        return values.toArray(new String[0]);
    }

    public boolean getBoolean(@NotNull String section, @NotNull String name, boolean defaultValue) throws ConfigException {
        return getBoolean(section, null, name, defaultValue);
    }

    @Override
    @NotNull
    public synchronized Set<String> getSubsections(@NotNull String section) {
        // The base's set is extended in place, so subsections run in order from the lowest layer
        // up.
        final Set<String> result = base != null ? base.getSubsections(section) : new LinkedHashSet<>();
        for (Element element : elements) {
            // Comments under a subsection carry it too, so only headers and entries count.
            if (element.kind != Kind.OTHER && element.subsection != null && section.equalsIgnoreCase(element.section)) {
                result.add(element.subsection);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean hasSection(@NotNull String section) {
        for (Element element : elements) {
            if (element.kind != Kind.OTHER && section.equalsIgnoreCase(element.section)) {
                return true;
            }
        }
        return base != null && base.hasSection(section);
    }

    @Override
    public synchronized boolean hasSubsection(@NotNull String section, @Nullable String subsection) {
        for (Element element : elements) {
            if (element.kind != Kind.OTHER && element.inSection(section, subsection)) {
                return true;
            }
        }
        return base != null && base.hasSubsection(section, subsection);
    }

    @Override
    public synchronized boolean hasValue(@NotNull String section, @Nullable String subsection, @NotNull String name) {
        return findLast(section, subsection, name) != null || base != null && base.hasValue(section, subsection, name);
    }

    @Override
    public synchronized boolean hasEntry(@NotNull String section, @Nullable String subsection) {
        for (Element element : elements) {
            if (element.kind == Kind.ENTRY && element.inSection(section, subsection)) {
                return true;
            }
        }
        return base != null && base.hasEntry(section, subsection);
    }

    @Override
    public void forEachEntry(@NotNull EntryVisitor visitor) {
        if (base != null) {
            base.forEachEntry(visitor);
        }
        final List<Element> entries;
        synchronized (this) {
            entries = new ArrayList<>(elements);
        }
        for (Element element : entries) {
            if (element.kind == Kind.ENTRY) {
                // Section and key names are lower-cased; subsections keep their case.
                visitor.visit(Objects.requireNonNull(element.section).toLowerCase(Locale.ROOT), element.subsection,
                              Objects.requireNonNull(element.name).toLowerCase(Locale.ROOT), element.value, file);
            }
        }
    }

    /** Sets the key to this single value, replacing all values it had in this file. */
    public synchronized void setValue(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull String value) {
        setList(section, subsection, name, List.of(value));
    }

    public void setBoolean(@NotNull String section, @Nullable String subsection, @NotNull String name, boolean value) {
        // Written as "true" or "false", which getBoolean reads back.
        setValue(section, subsection, name, String.valueOf(value));
    }

    /** Sets the key to these values, in place of the first value it had, or at the end of its section. */
    public synchronized void setList(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull List<String> values) {
        int index = -1;
        // Walks backwards so removals do not shift indexes still to be visited. index ends at the
        // earliest removed position, e.g. values at 3 and 7 give 3.
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (elements.get(i).isKey(section, subsection, name)) {
                elements.remove(i);
                index = i;
            }
        }
        if (index < 0) {
            // No value yet: the key goes after the section's last header or entry, and a header is
            // created if missing.
            index = endOfSection(section, subsection);
        }
        for (String value : values) {
            // An empty list removes the key but still marks the file modified, and may leave a new
            // empty header.
            elements.add(index++, new Element(Kind.ENTRY, section, subsection, name, value, null));
        }
        modified = true;
    }

    /** Removes all values of the key from this file. */
    public synchronized void unsetValue(@NotNull String section, @Nullable String subsection, @NotNull String name) {
        // Turns modified on only if something was removed; it never turns it off.
        modified |= elements.removeIf(element -> element.isKey(section, subsection, name));
    }

    /** Adds an empty section header unless this file has the (sub)section. */
    public synchronized void addEntry(@NotNull String section, @Nullable String subsection) {
        for (Element element : elements) {
            if (element.kind == Kind.HEADER && element.inSection(section, subsection)) {
                return;
            }
        }
        // The new header goes at the end of the file.
        elements.add(new Element(Kind.HEADER, section, subsection, null, null, null));
        modified = true;
    }

    /** Removes the (sub)section with its values and comments from this file. */
    public synchronized void removeEntry(@NotNull String section, @Nullable String subsection) {
        // Also removes the comments and blank lines read inside the section, and every repeated
        // header of it.
        modified |= elements.removeIf(element -> element.inSection(section, subsection));
    }

    @NotNull
    synchronized String toText() {
        final StringBuilder text = new StringBuilder();
        for (Element element : elements) {
            // Read elements are copied exactly. New ones start on a fresh line even if the raw
            // text before them had no final newline.
            final boolean atLineStart = text.isEmpty() || text.charAt(text.length() - 1) == '\n';
            if (element.raw != null) {
                text.append(element.raw);
                continue;
            }
            if (!atLineStart) {
                text.append('\n');
            }
            if (element.kind == Kind.HEADER) {
                appendHeader(text, Objects.requireNonNull(element.section), element.subsection);
            } else {
                text.append('\t').append(element.name).append(" = ").append(quote(Objects.requireNonNull(element.value))).append('\n');
            }
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return file != null ? file.toString() : "config";
    }

    @Nullable
    private Element findLast(@NotNull String section, @Nullable String subsection, @NotNull String name) {
        // When a key repeats, the last value wins.
        for (int i = elements.size() - 1; i >= 0; i--) {
            final Element element = elements.get(i);
            if (element.isKey(section, subsection, name)) {
                return element;
            }
        }
        return null;
    }

    /** Where a new key of the (sub)section goes: after its last header or entry; adds a header if needed. */
    private int endOfSection(@NotNull String section, @Nullable String subsection) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            final Element element = elements.get(i);
            // OTHER is skipped so the new key lands right after the last header or entry, ahead of
            // any comments that follow.
            if (element.kind != Kind.OTHER && element.inSection(section, subsection)) {
                return i + 1;
            }
        }
        // The header goes at the end of the file and the key right after it.
        elements.add(new Element(Kind.HEADER, section, subsection, null, null, null));
        return elements.size();
    }

    private static void appendHeader(@NotNull StringBuilder text, @NotNull String section, @Nullable String subsection) {
        text.append('[').append(section);
        if (subsection != null) {
            // Backslashes are escaped before quotes, or the quote's added backslash would be
            // doubled. For example, subsection a"b is written as [s "a\"b"].
            text.append(" \"").append(subsection.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        text.append("]\n");
    }

    @NotNull
    private static String quote(@NotNull String value) {
        final StringBuilder result = new StringBuilder();
        // Leading or trailing whitespace would be dropped on reading, so such a value is quoted,
        // e.g. " x" becomes "\" x\"".
        boolean quote = !value.isEmpty() && (Character.isWhitespace(value.charAt(0)) || Character.isWhitespace(value.charAt(value.length() - 1)));
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            switch (c) {
                case '\n' -> result.append("\\n");
                case '\t' -> result.append("\\t");
                case '\b' -> result.append("\\b");
                case '\\' -> result.append("\\\\");
                case '"' -> result.append("\\\"");
                // Unquoted, these would start a comment, so the whole value is quoted, e.g. a#b
                // becomes "a#b".
                case '#', ';' -> {
                    quote = true;
                    result.append(c);
                }
                default -> result.append(c);
            }
        }
        return quote ? "\"" + result + "\"" : result.toString();
    }

    @NotNull
    private static String key(@NotNull String section, @Nullable String subsection, @NotNull String name) {
        return subsection != null ? section + "." + subsection + "." + name : section + "." + name;
    }

    /** Git's config syntax, keeping each element's text for writing back. */
    private final class Parser {
        private final String text;
        private int pos;
        private int line = 1;
        @Nullable
        private String section;
        @Nullable
        private String subsection;

        Parser(@NotNull String text) {
            this.text = text;
        }

        void parse() throws ConfigException {
            // A leading byte-order mark becomes its own OTHER element, so saving writes it back.
            if (text.startsWith("\uFEFF")) {
                pos = 1;
                add(Kind.OTHER, 0);
            }
            while (pos < text.length()) {
                final int start = pos;
                skipBlanks();
                // Blanks at the end of the text read as an empty line.
                final char c = pos < text.length() ? text.charAt(pos) : '\n';
                if (c == '\n' || c == '\r' || c == '#' || c == ';') {
                    skipRestOfLine();
                    add(Kind.OTHER, start);
                } else if (c == '[') {
                    parseHeader();
                    // Text after the header on the same line, e.g. "[core] bare = true", is left
                    // for the entry parser. Only a trailing comment or the line end joins the
                    // header's raw text.
                    final int headerEnd = pos;
                    skipBlanks();
                    final char next = pos < text.length() ? text.charAt(pos) : '\n';
                    if (next == '\n' || next == '\r' || next == '#' || next == ';') {
                        skipRestOfLine();
                    } else {
                        pos = headerEnd;
                    }
                    add(Kind.HEADER, start);
                } else if (Character.isLetter(c)) {
                    parseEntry(start);
                } else {
                    throw error();
                }
            }
        }

        private void parseHeader() throws ConfigException {
            pos++;
            final StringBuilder name = new StringBuilder();
            // Dots are taken into the name so the "[section.sub]" form can be split below.
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '-' || text.charAt(pos) == '.')) {
                name.append(text.charAt(pos++));
            }
            String sub = null;
            skipBlanks();
            if (pos < text.length() && text.charAt(pos) == '"') {
                pos++;
                final StringBuilder quoted = new StringBuilder();
                while (true) {
                    // A quoted subsection may not span lines or run to the end of the text.
                    if (pos >= text.length() || text.charAt(pos) == '\n') {
                        throw error();
                    }
                    char c = text.charAt(pos++);
                    if (c == '"') {
                        break;
                    }
                    // A backslash takes the next character as is: \" gives " and \x gives x.
                    if (c == '\\') {
                        if (pos >= text.length() || text.charAt(pos) == '\n') {
                            throw error();
                        }
                        c = text.charAt(pos++);
                    }
                    quoted.append(c);
                }
                sub = quoted.toString();
            } else {
                final int dot = name.indexOf(".");
                if (dot >= 0) {
                    // In the "[section.sub]" form the subsection is lower-cased, unlike a quoted
                    // one.
                    sub = name.substring(dot + 1).toLowerCase(Locale.ROOT);
                    name.setLength(dot);
                }
            }
            // An empty name such as "[]" is an error, as is anything but ']' right after the name
            // or the closing quote, e.g. [a "b" ].
            if (name.isEmpty() || pos >= text.length() || text.charAt(pos) != ']') {
                throw error();
            }
            pos++;
            section = name.toString();
            subsection = sub;
        }

        private void parseEntry(int start) throws ConfigException {
            // An entry before any header is an error.
            if (section == null) {
                throw error();
            }
            final StringBuilder name = new StringBuilder();
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '-')) {
                name.append(text.charAt(pos++));
            }
            skipBlanks();
            String value = null;
            if (pos < text.length() && text.charAt(pos) == '=') {
                pos++;
                value = parseValue();
            } else if (pos < text.length() && text.charAt(pos) != '\n' && text.charAt(pos) != '\r' && text.charAt(pos) != '#' && text.charAt(pos) != ';') {
                throw error();
            } else {
                skipRestOfLine();
            }
            // The raw text runs from the line start through its end, including any continued
            // lines.
            elements.add(new Element(Kind.ENTRY, section, subsection, name.toString(), value, text.substring(start, pos)));
        }

        /** A value up to the end of its line, as git reads it: quotes, escapes, comments and continued lines. */
        @NotNull
        private String parseValue() throws ConfigException {
            final StringBuilder value = new StringBuilder();
            boolean quoted = false;
            boolean comment = false;
            // Counts unquoted blanks since the last character kept. They are written as that many
            // spaces only when more text follows, so leading and trailing blanks drop. For
            // example, "=  a\t b  ;c" reads as "a  b".
            int spaces = 0;
            while (true) {
                if (pos >= text.length()) {
                    if (quoted) {
                        throw error();
                    }
                    return value.toString();
                }
                char c = text.charAt(pos++);
                // CRLF is read as a single line end.
                if (c == '\r' && pos < text.length() && text.charAt(pos) == '\n') {
                    c = text.charAt(pos++);
                }
                if (c == '\n') {
                    if (quoted) {
                        // A quote still open at the line end is an error.
                        throw error();
                    }
                    line++;
                    return value.toString();
                }
                if (comment) {
                    // Everything after a comment start is skipped, but the line end still ends the
                    // value.
                    continue;
                }
                if (Character.isWhitespace(c) && !quoted) {
                    if (!value.isEmpty()) {
                        spaces++;
                    }
                    continue;
                }
                if (!quoted && (c == ';' || c == '#')) {
                    comment = true;
                    continue;
                }
                for (; spaces > 0; spaces--) {
                    value.append(' ');
                }
                if (c == '\\') {
                    if (pos >= text.length()) {
                        throw error();
                    }
                    c = text.charAt(pos++);
                    if (c == '\r' && pos < text.length() && text.charAt(pos) == '\n') {
                        c = text.charAt(pos++);
                    }
                    switch (c) {
                        // A backslash before the line end continues the value on the next line and
                        // adds nothing.
                        case '\n' -> line++;
                        case 't' -> value.append('\t');
                        case 'b' -> value.append('\b');
                        case 'n' -> value.append('\n');
                        case '\\', '"' -> value.append(c);
                        // Unknown escapes such as \x are errors.
                        default -> throw error();
                    }
                    continue;
                }
                if (c == '"') {
                    // Quotes toggle and are dropped, e.g. a"b"c reads as abc.
                    quoted = !quoted;
                    continue;
                }
                value.append(c);
            }
        }

        private void skipBlanks() {
            while (pos < text.length() && (text.charAt(pos) == ' ' || text.charAt(pos) == '\t')) {
                pos++;
            }
        }

        private void skipRestOfLine() {
            // Stops after the newline so the raw text keeps it; a CR before it stays too.
            while (pos < text.length() && text.charAt(pos) != '\n') {
                pos++;
            }
            if (pos < text.length()) {
                pos++;
                line++;
            }
        }

        private void add(@NotNull Kind kind, int start) {
            // Comments and headers record the current section, so they move and are removed with
            // it.
            elements.add(new Element(kind, section, subsection, null, null, text.substring(start, pos)));
        }

        @NotNull
        private ConfigException error() {
            return new ConfigException("Bad config line " + line + " in " + (file != null ? file : "config"));
        }
    }
}
