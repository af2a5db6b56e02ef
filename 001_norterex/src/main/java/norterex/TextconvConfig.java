package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a repository's .gitattributes and config say about comparing a file: textconv, encoding, whitespace, Git LFS. */
final class TextconvConfig {

    private TextconvConfig() {
    }

    /** The textconv command of the file's diff driver (attribute {@code diff=<driver>}, config {@code diff.<driver>.textconv}). */
    @Nullable
    static String findTextconv(@NotNull TreeLocation location, @NotNull ConfigStore config) throws GitException {
        final String driver = attributeOf(location.getRoot().getReview().getPath(), location.getTree(), "diff");
        // attributeOf gives "true" for a plain "diff" and "false" for "-diff"; neither names a
        // driver.
        if (driver == null || driver.equals("true") || driver.equals("false")) {
            return null;
        }
        try (ConfigReader reader = ConfigReader.open(location.getRoot().getReview().getPath(), config)) {
            return LineSplitter.emptyToNull(reader.getConfigFile().getValue("diff", driver, "textconv"));
        }
    }

    /**
     * The content's blank lines as Git's whitespace check sees them: NONE if core.whitespace turns off blank-at-eof,
     * SPECIAL if the content ends in blank lines, else DEFAULT. Strictly, binary content fails.
     */
    @NotNull
    static BlankLines runDiff(@NotNull TreeLocation location, @NotNull ContentReader content, boolean strict, @NotNull ConfigReader reader)
            throws IOException, GitException {
        final String whitespace = reader.getConfigFile().getValue("core", null, "whitespace");
        // The entries are compared exactly, with no trimming, so only a bare "-blank-at-eof" entry
        // turns the check off.
        if (whitespace != null && List.of(whitespace.split(",")).contains("-blank-at-eof")) {
            return BlankLines.NONE;
        }
        // The whole content is read into memory before the scan.
        final byte[] data = (byte[]) content.read(InputStream::readAllBytes);
        for (byte b : data) {
            // A single NUL byte anywhere counts as binary.
            if (b == 0) {
                if (strict) {
                    throw new DiffFailedException("Binary content of " + location);
                }
                return BlankLines.NONE;
            }
        }
        final String text = new String(data, StandardCharsets.UTF_8);
        // The "\r\n\r\n" check is needed because that text doesn't end with "\n\n". For example,
        // "a\n\n" gives SPECIAL and "a\n" gives DEFAULT.
        return text.endsWith("\n\n") || text.endsWith("\r\n\r\n") ? BlankLines.SPECIAL : BlankLines.DEFAULT;
    }

    /** The repository's charset for file contents (gui.encoding) and the file's working-tree-encoding attribute. */
    @NotNull
    static FileEncoding encodingOf(@NotNull TreeLocation location, @NotNull ConfigStore config) throws GitException {
        final Path root = location.getRoot().getReview().getPath();
        try (ConfigReader reader = ConfigReader.open(root, config)) {
            // Either value may be null when it isn't set.
            return new FileEncoding(reader.getConfigFile().getValue("gui", null, "encoding"),
                    attributeOf(root, location.getTree(), "working-tree-encoding"));
        }
    }

    /** What Git LFS makes of the working tree's file: null if its attributes don't put it in LFS. */
    @Nullable
    static DiffConfig.LfsState lfsObjectOf(@NotNull UrlBuilder path, @NotNull CommitMessageEditor editor) {
        final Path root = editor.getPath();
        // Comparing in this order also handles a null attribute.
        if (!"lfs".equals(attributeOf(root, path, "filter"))) {
            return null;
        }
        final Path file = UrlBuilder.resolve(root, path);
        try {
            // Only small files are read, so a large expanded file is never loaded just to test it
            // for a pointer.
            if (Files.isRegularFile(file) && Files.size(file) < 1024 && LfsPointer.isPointer(Files.readAllBytes(file))) {
                return DiffConfig.LfsState.unexpanded;
            }
        } catch (IOException e) {
            // A file that can't be read counts as expected, the same as a file that isn't a
            // pointer and isn't lockable.
            return DiffConfig.LfsState.expected;
        }
        return "true".equals(attributeOf(root, path, "lockable")) ? DiffConfig.LfsState.lockable : DiffConfig.LfsState.expected;
    }

    /** The attribute's value for the path from the root's .gitattributes and .git/info/attributes (the last match wins). */
    @Nullable
    private static String attributeOf(@NotNull Path root, @NotNull UrlBuilder path, @NotNull String name) {
        String value = null;
        // Order matters: .git/info/attributes is read last, so its matches override those of
        // .gitattributes. Within a file, later lines override earlier ones.
        for (Path file : List.of(root.resolve(".gitattributes"), root.resolve(".git").resolve("info").resolve("attributes"))) {
            final List<String> lines;
            try {
                // A missing or unreadable file adds no lines.
                lines = Files.isRegularFile(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of();
            } catch (IOException e) {
                continue;
            }
            for (String line : lines) {
                // The first word is the pattern; the remaining words are attributes.
                final String[] parts = line.trim().split("\\s+");
                if (parts.length < 2 || parts[0].startsWith("#") || !matches(parts[0], path)) {
                    continue;
                }
                for (int i = 1; i < parts.length; i++) {
                    final String attribute = parts[i];
                    if (attribute.equals(name) || attribute.equals("-" + name) || attribute.equals("!" + name)) {
                        // For name "diff": "diff" gives "true", "-diff" gives "false", and "!diff"
                        // resets the value to null (unspecified).
                        value = attribute.equals(name) ? "true" : attribute.startsWith("-") ? "false" : null;
                    } else if (attribute.startsWith(name + "=")) {
                        // "diff=java" gives "java".
                        value = attribute.substring(name.length() + 1);
                    }
                }
            }
        }
        return value;
    }

    /** Whether the .gitattributes pattern matches the path (a pattern without a slash matches the file name). */
    private static boolean matches(@NotNull String pattern, @NotNull UrlBuilder path) {
        // Anchoring is decided before the leading slash is stripped. A pattern with any slash is
        // matched against the whole path.
        final boolean anchored = pattern.contains("/");
        final String glob = pattern.startsWith("/") ? pattern.substring(1) : pattern;
        final StringBuilder regex = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            final char c = glob.charAt(i);
            // "**" maps to ".*" and crosses slashes; a single "*" or "?" stays within one path
            // segment.
            if (c == '*' && i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
                regex.append(".*");
                i++;
            } else if (c == '*') {
                regex.append("[^/]*");
            } else if (c == '?') {
                regex.append("[^/]");
            } else {
                // Every other character is quoted, so "." and "[" match only themselves, not as
                // regex syntax.
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // Pattern.matches needs the whole path or name to match, not just a part of it.
        return Pattern.matches(regex.toString(), anchored ? path.getPath() : path.getName());
    }
}
