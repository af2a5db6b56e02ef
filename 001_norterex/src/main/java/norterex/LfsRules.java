package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The paths a working tree keeps in Git LFS: the patterns of its .gitattributes with filter=lfs. */
public final class LfsRules {

    public static final LfsRules NONE = new LfsRules(List.of());

    @NotNull
    private final List<String> patterns;

    private LfsRules(@NotNull List<String> patterns) {
        // Copied, so later changes to the caller's list do not change these rules.
        this.patterns = List.copyOf(patterns);
    }

    /** Reads the root's .gitattributes. */
    @NotNull
    public static LfsRules read(@NotNull Path root) {
        final Path attributes = root.resolve(".gitattributes");
        if (!Files.isRegularFile(attributes)) {
            return NONE;
        }
        try {
            final List<String> patterns = new ArrayList<>();
            for (String line : Files.readAllLines(attributes)) {
                // Splits on runs of whitespace; the first field is the pattern. For example,
                // "*.psd filter=lfs diff=lfs" yields "*.psd".
                final String[] parts = line.trim().split("\\s+");
                if (parts.length > 1 && Arrays.asList(parts).contains("filter=lfs")) {
                    patterns.add(parts[0]);
                }
            }
            // Having no patterns and being unreadable give the same NONE, which equals any other
            // empty rule set.
            return patterns.isEmpty() ? NONE : new LfsRules(patterns);
        } catch (IOException e) {
            return NONE;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LfsRules other && patterns.equals(other.patterns);
    }

    @Override
    public int hashCode() {
        return patterns.hashCode();
    }
}
