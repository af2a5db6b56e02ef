package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Prepares the invocation of an external tool on one item or a pair ({@link #configure(ObjectId, UrlBuilder, List, CompareItem, CompareItem,
 * Path, ReviewSupport, Options)}) and then starts it in the repository ({@link #configure(CommitSource, Options, DialogResultHandler)}).
 */
public final class ComparisonBuilder {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.tools");

    @NotNull
    private final ComparisonSpec spec;
    @Nullable
    private CompareItem left;
    @Nullable
    private CompareItem right;
    @Nullable
    private ReviewSupport repository;
    /**
     * Empty until the first configure.
     */
    @NotNull
    private List<?> files = List.of();

    public ComparisonBuilder(@NotNull ComparisonSpec spec) {
        this.spec = spec;
    }

    /** The options of a tool run: what is added to its environment. */
    public record Options(@NotNull Map<String, String> environment) {
    }

    @NotNull
    public static Options defaultOptions() {
        return new Options(Map.of());
    }

    /**
     * @param base  the merge base of the items, if known
     * @param file  the file the tool is invoked for, null for the whole tree
     * @param files further files passed to the tool
     */
    public void configure(@Nullable ObjectId base, @Nullable UrlBuilder file, @NotNull List<?> files, @NotNull CompareItem left, @Nullable CompareItem right,
                          @NotNull Path repositoryPath, @NotNull ReviewSupport repository, @NotNull Options options) {
        this.left = left;
        this.right = right;
        this.repository = repository;
        this.files = files;
        // Logged only; the base and repository path are not kept.
        LOG.debug(spec.getName() + " on " + left + (right != null ? ", " + right : "") + " in " + repositoryPath + (base != null ? " (base " + base + ")" : "")
                  + (file != null ? " for " + file : ""));
    }

    /** Whether the tool takes the items given. */
    public boolean isValid() {
        // Before the first configure, left is null and this is false.
        return left != null && spec.supports(right == null, right != null);
    }

    /** Starts the tool; items are passed by commit id when {@code commits} can resolve them. A failure to start is shown. */
    public void configure(@Nullable CommitSource commits, @NotNull Options options, @NotNull DialogResultHandler handler) {
        // Before the first configure, or for items the tool does not take, nothing starts and
        // nothing is shown.
        if (!isValid() || repository == null) {
            return;
        }
        final List<String> command = new ArrayList<>();
        // The command is split at whitespace and each word gets both placeholders replaced, also
        // inside a word: "tool --a=${left} ${right}" gives "tool", "--a=" plus the left name, and
        // the right name.
        for (String part : spec.getCommand().trim().split("\\s+")) {
            command.add(part.replace("${left}", nameOf(left, commits)).replace("${right}", right != null ? nameOf(right, commits) : ""));
        }
        // Further files follow the tool's words, as their toString.
        for (Object each : files) {
            command.add(each.toString());
        }
        // Runs in the working directory and shares this process's console streams; the process is
        // not waited for.
        final ProcessBuilder builder = new ProcessBuilder(command).directory(repository.getWorkingDirectory().toFile()).inheritIO();
        // The options' variables are added to, and override, the inherited environment.
        builder.environment().putAll(options.environment());
        try {
            builder.start();
        } catch (IOException e) {
            // Only a failure to start is shown; the tool's exit status is not read.
            ErrorReporter.showMessage("sgExternalToolFailed", spec.getName(), "Could not start '" + command.getFirst() + "'.", e.getMessage(), true, handler);
        }
    }

    @NotNull
    private static String nameOf(@Nullable CompareItem item, @Nullable CommitSource commits) {
        if (item instanceof MergeSource source) {
            // A merge source is passed by commit id when it resolves, otherwise by its name.
            final ObjectId id = commits != null ? commits.getConfig().resolve(source) : null;
            return id != null ? id.getName() : source.getName();
        }
        // A null item gives an empty string.
        return item != null ? item.getDisplayName() : "";
    }
}
