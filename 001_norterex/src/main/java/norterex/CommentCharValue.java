package norterex;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Read access to git configuration values, addressed by section, subsection and name. */
public interface CommentCharValue {

    /** The last value of the key, "" for a key without '=', or null if the key is not set. */
    @Nullable
    String getValue(@NotNull String section, @Nullable String subsection, @NotNull String name);

    boolean getBoolean(@NotNull String section, @Nullable String subsection, @NotNull String name, boolean defaultValue) throws ConfigException;

    /** All values of a multi-valued key ("" for a key without '='), collected as the mode says. */
    @NotNull
    String[] getValues(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull ConfigSource2 mode);

    /** The subsection names of a section, in the order they appear. */
    @NotNull
    Set<String> getSubsections(@NotNull String section);

    boolean hasSection(@NotNull String section);

    boolean hasSubsection(@NotNull String section, @Nullable String subsection);

    /** Whether the (sub)section holds any value. */
    boolean hasEntry(@NotNull String section, @Nullable String subsection);

    boolean hasValue(@NotNull String section, @Nullable String subsection, @NotNull String name);

    /** Visits every value in file order; section and name are lower case, value is null for a key without '='. */
    void forEachEntry(@NotNull EntryVisitor visitor);

    /** Reads a branch's or pull's "rebase" value: null if unset, else whether it asks for a rebase. */
    @Nullable
    static Boolean parseRebase(@Nullable String value) {
        // Null keeps "unset" apart from false, so callers can fall back to another setting.
        if (value == null) {
            return null;
        }
        // Values are trimmed first, so a value of only spaces counts as empty and gives false.
        switch (value.trim().toLowerCase()) {
            case "false":
            case "no":
            case "off":
            case "0":
            case "":
                return Boolean.FALSE;
            default:
                // Any other value asks for a rebase, so "merges" and "interactive" both give true.
                return Boolean.TRUE;
        }
    }

    @FunctionalInterface
    interface EntryVisitor {
        void visit(@NotNull String section, @Nullable String subsection, @NotNull String name, @Nullable String value, @Nullable Path file);
    }
}
