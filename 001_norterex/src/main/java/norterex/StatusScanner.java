package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scans a working tree with "git status" (porcelain v2) for the request's scopes and tells a {@link ScanListener} of the
 * changed and untracked files, the submodules and the directories that hold them. The scan does not write the index;
 * whether its cached file stats are stale is told by {@link #hasPendingUpdates()}.
 */
public final class StatusScanner {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.log.model.scan");

    @NotNull
    private final ScanRequest request;
    @NotNull
    private final ScanContext context;
    @NotNull
    private final CaseSensitivity caseSensitivity;
    /** The submodules by path id, from .gitmodules. */
    @NotNull
    private final Map<ObjectId, UrlBuilder> submodules;
    @NotNull
    private RepoInfo repoInfo = RepoInfo.UNKNOWN;
    private final Set<ObjectId> submoduleIds = new LinkedHashSet<>();
    private long newestChange;

    private StatusScanner(@NotNull ScanRequest request, @NotNull ScanContext context, @NotNull CaseSensitivity caseSensitivity,
                          @NotNull Map<ObjectId, UrlBuilder> submodules) {
        this.request = request;
        this.context = context;
        this.caseSensitivity = caseSensitivity;
        this.submodules = submodules;
    }

    @NotNull
    public static StatusScanner create(@NotNull ScanRequest request, @NotNull ScanContext context) {
        CaseSensitivity caseSensitivity = CaseSensitivity.DEFAULT;
        // Only RuntimeException is caught. A configuration that can't be read leaves the default
        // case sensitivity.
        try (ConfigReader reader = ConfigReader.open(context.getRoot(), context.getGitExecutable().getRepoConfig())) {
            caseSensitivity = CaseSensitivity.of(reader.getConfigFile());
        } catch (RuntimeException e) {
            LOG.debug("No configuration read for " + context.getRoot() + ": " + e.getMessage());
        }
        return new StatusScanner(request, context, caseSensitivity, readSubmodules(context.getRoot()));
    }

    /** The working tree of the opened repository that the scopes are scanned in; null for a repository without one. */
    @Nullable
    public static WorkTree createWorkTree(@NotNull Collection scopes, @NotNull CommitMessageEditor handle, @NotNull FileEntryInfo info) {
        if (!handle.hasWorkTree()) {
            LOG.debug("No working tree to scan " + scopes + " in with " + info.getGitExecutable().getPath());
            return null;
        }
        return handle.getWorkTree();
    }

    /** Brings the file stats the index caches up to date ("git update-index --refresh"). */
    public static void flushUpdates(@NotNull ReviewRef root, @NotNull FileEntryInfo info) {
        final ByteArrayOutputStream ignored = new ByteArrayOutputStream();
        // Output is discarded. The empty stdin means git can't wait for input.
        info.getGitExecutable().runCommand(GitArgs.of("update-index", "-q", "--refresh"), root.getPath(), ignored, ignored,
                                           new ByteArrayInputStream(new byte[0]), null, null, CommandLogger.NONE);
    }

    /** Whether a file that can't be read is skipped rather than failing the scan. */
    public static boolean isIgnorableError(@NotNull Path path, @NotNull IOException e) {
        // Only denied access and symlink loops count; the path itself is not looked at.
        return e instanceof AccessDeniedException || e instanceof FileSystemLoopException;
    }

    @NotNull
    public RepoInfo getRepoInfo() {
        return repoInfo;
    }

    @NotNull
    public CaseSensitivity getCaseSensitivity() {
        return caseSensitivity;
    }

    @NotNull
    public IndexEntry getRootEntry() {
        return new IndexEntry(ModelUtils.idOf(UrlBuilder.ROOT), IndexEntryKind.PLAIN);
    }

    @Nullable
    public ScanTask createTask(@NotNull IndexEntry root) {
        return new ScanTask(root);
    }

    /** The submodules the scans saw. */
    @NotNull
    public Set<ObjectId> getSubmoduleIds() {
        return submoduleIds;
    }

    /** Whether files changed after the index was written, so that the index's file stats should be refreshed. */
    public boolean hasPendingUpdates() {
        final Path index = context.getRoot().resolve(".git").resolve("index");
        // A newestChange of 0 means no tracked file with a timestamp was seen. Otherwise it is
        // compared with the index file's modification time, and a missing index gives false.
        return newestChange > 0 && Files.isRegularFile(index) && newestChange > PathUtil.getLastModified(index);
    }

    public void scan(@NotNull IndexEntry root, @NotNull ScanListener listener) {
        final ScanTask task = createTask(root);
        if (task != null) {
            run(task, listener);
        }
    }

    /** Runs the scan and tells the listener what it finds. */
    @SneakyThrows(GitException.class)
    public void run(@NotNull ScanTask task, @NotNull ScanListener listener) {
        // -z gives NUL-separated, unquoted paths. --ignore-submodules=none makes submodule changes
        // show up. Untracked files are listed only when the options ask for them.
        final GitArgs args = GitArgs.of("status", "--porcelain=v2", "-z", "--branch", "--ignore-submodules=none",
                                        "--untracked-files=" + (context.getOptions().isIncludeUntracked() ? "all" : "no"));
        final List<String> pathspecs = pathspecs();
        // No pathspecs means the whole working tree.
        if (!pathspecs.isEmpty()) {
            args.add("--");
            args.addAll(pathspecs);
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        final CancelToken cancel = new CancelToken() {
            @Override
            public boolean isCancelled() {
                return listener.isCancelled();
            }

            @Override
            public void setEnabled(boolean enabled) {
            }
        };
        // GIT_OPTIONAL_LOCKS=0 keeps status from taking the index lock to refresh cached stats.
        // The index is therefore left unwritten, which hasPendingUpdates makes up for.
        final int exitCode = context.getGitExecutable().runCommand(args, context.getRoot(), env -> ((Map) env).put("GIT_OPTIONAL_LOCKS", "0"), out, err,
                                                                   new ByteArrayInputStream(new byte[0]), null, cancel, CommandLogger.NONE, List.of(), false);
        // Checked before the exit code, so a cancelled run returns quietly even if git exited
        // nonzero, and the listener hears nothing.
        if (listener.isCancelled()) {
            return;
        }
        if (exitCode != 0) {
            throw new GitCommandException("Scanning " + context.getRoot() + " failed", err.toString(StandardCharsets.UTF_8));
        }
        // The root is marked covered recursively before any entry is parsed.
        task.getStatusSink().markChanged(task.getRoot().getId(), ScanMode.RECURSIVE);
        parse(out.toString(StandardCharsets.UTF_8), listener);
    }

    /** The pathspecs of the request's scopes; none for the whole working tree. */
    @NotNull
    private List<String> pathspecs() {
        final List<String> pathspecs = new ArrayList<>();
        for (PathScope scope : request.getScopes()) {
            final String path = scope.getPath().getPath();
            if (scope.getMode() == ScanMode.RECURSIVE) {
                // A recursive scope on the root covers everything, so all other scopes are
                // dropped.
                if (path.isEmpty()) {
                    return List.of();
                }
                // Literal magic keeps wildcard characters in the path from matching other files.
                pathspecs.add(":(literal)" + path);
            } else {
                pathspecs.add(":(glob)" + (path.isEmpty() ? "" : globEscape(path) + "/") + "*");
                if (!path.isEmpty()) {
                    final String self = globExact(path);
                    // The path itself is added through a bracketed exact glob, for example "a/b"
                    // gives "a/[\b]". The literal path is used only when no character can be
                    // bracketed.
                    pathspecs.add(self != null ? ":(glob)" + self : ":(literal)" + path);
                }
            }
        }
        return pathspecs;
    }

    private void parse(@NotNull String output, @NotNull ScanListener listener) {
        // split drops trailing empty strings, so a final NUL adds no record.
        final String[] records = output.split("\0");
        final Set<ObjectId> directories = new LinkedHashSet<>();
        final Set<ObjectId> reportedSubmodules = new LinkedHashSet<>();
        String branch = null;
        String upstream = null;
        ObjectId head = null;
        int ahead = 0;
        int behind = 0;
        for (int i = 0; i < records.length; i++) {
            final String record = records[i];
            if (record.startsWith("# branch.oid ")) {
                final String oid = record.substring("# branch.oid ".length());
                // Before the first commit git prints "(initial)"; anything that is not a valid id
                // leaves head null.
                head = ObjectIds.isValid(oid) ? parseId(oid) : null;
            } else if (record.startsWith("# branch.head ")) {
                final String name = record.substring("# branch.head ".length());
                // A detached HEAD is reported as "(detached)" and leaves branch null.
                branch = name.equals("(detached)") ? null : name;
            } else if (record.startsWith("# branch.upstream ")) {
                upstream = record.substring("# branch.upstream ".length());
            } else if (record.startsWith("# branch.ab ")) {
                final String[] counts = record.substring("# branch.ab ".length()).split(" ");
                // The format is "+<ahead> -<behind>" and substring drops the sign, so "+2 -3"
                // gives 2 and 3. The line is absent without an upstream, leaving both at 0.
                ahead = Integer.parseInt(counts[0].substring(1));
                behind = Integer.parseInt(counts[1].substring(1));
            } else if (record.startsWith("1 ") || record.startsWith("2 ") || record.startsWith("u ")) {
                // The limits keep the path, the last field, whole even if it has spaces. Ordinary
                // entries have 9 fields, renames 10 (with a score), unmerged entries 11.
                final String[] fields = record.split(" ", record.startsWith("1 ") ? 9 : record.startsWith("2 ") ? 10 : 11);
                final UrlBuilder path = UrlBuilder.parse(fields[fields.length - 1]);
                // Under -z the original path of a rename or copy is the next record, and ++i
                // consumes it.
                final UrlBuilder source = record.startsWith("2 ") ? UrlBuilder.parse(records[++i]) : path;
                final boolean conflict = record.startsWith("u ");
                reportDirectories(path, directories, listener);
                // The submodule field is "N..." for plain files and "S<c><m><u>" for submodules.
                if (fields[2].startsWith("S")) {
                    reportedSubmodules.add(ModelUtils.idOf(path));
                    reportSubmodule(path, fields[2], listener);
                } else {
                    final FileState state = new FileState(statusOf(fields[1].charAt(0)), statusOf(fields[1].charAt(1)), false, conflict);
                    // Unmerged entries carry three stage modes before the working tree mode. This
                    // takes fields[5] and fields[6] there, and the index and working tree modes,
                    // fields[4] and fields[5], otherwise.
                    final String indexMode = conflict ? fields[5] : fields[4];
                    final String workTreeMode = conflict ? fields[6] : fields[5];
                    reportFile(path, source, state, new ModeInfo(indexMode, workTreeMode), listener);
                }
            } else if (record.startsWith("? ")) {
                final UrlBuilder path = UrlBuilder.parse(record.substring(2));
                reportDirectories(path, directories, listener);
                // Untracked files are unchanged on both sides with the untracked flag set.
                reportFile(path, path, new FileState(FileStatus.unchanged, FileStatus.unchanged, true, false), ModeInfo.DEFAULT, listener);
            }
        }
        // Clean submodules are absent from porcelain output. Those declared in .gitmodules and
        // inside the request are still reported, with no change flags.
        for (Map.Entry<ObjectId, UrlBuilder> submodule : submodules.entrySet()) {
            if (!reportedSubmodules.contains(submodule.getKey()) && request.covers(submodule.getValue())) {
                reportDirectories(submodule.getValue(), directories, listener);
                reportSubmodule(submodule.getValue(), "S...", listener);
            }
        }
        // Set only after a complete parse, so a failed or cancelled run keeps the previous value.
        repoInfo = new RepoInfo(head, branch, upstream, ahead, behind);
        LOG.debug(() -> "Scanned " + context.getRoot() + " " + request + ": " + repoInfo);
    }

    /** Tells of the directories that hold the path, the outer ones first, each once. */
    private static void reportDirectories(@NotNull UrlBuilder path, @NotNull Set<ObjectId> reported, @NotNull ScanListener listener) {
        final List<UrlBuilder> directories = new ArrayList<>();
        for (UrlBuilder dir = path.getParent(); dir != null; dir = dir.getParent()) {
            // Collects the outer directories first: "a/b/c.txt" gives "a", then "a/b".
            directories.addFirst(dir);
        }
        for (UrlBuilder dir : directories) {
            final ObjectId id = ModelUtils.idOf(dir);
            // The set is shared across the whole parse, so each directory is reported once.
            if (reported.add(id)) {
                listener.onEntry(new IndexEntry(id, IndexEntryKind.MODIFIED), ScanMode.RECURSIVE);
            }
        }
    }

    private void reportFile(@NotNull UrlBuilder path, @NotNull UrlBuilder source, @NotNull FileState state, @NotNull ModeInfo mode,
                            @NotNull ScanListener listener) {
        final Path file = UrlBuilder.resolve(context.getRoot(), path);
        // isSymbolicLink does not follow links, so a dangling link counts. Files.size then follows
        // it and fails, and size and timestamp stay 0.
        final boolean exists = Files.isRegularFile(file) || Files.isSymbolicLink(file);
        long size = 0;
        long timestamp = 0;
        if (exists) {
            try {
                size = Files.size(file);
                timestamp = Files.getLastModifiedTime(file).toMillis();
            } catch (IOException e) {
                LOG.debug("No file stats for " + file + ": " + e.getMessage());
            }
        }
        if (!state.isUntracked()) {
            // Untracked files are not in the index, so they don't count toward stale index stats.
            newestChange = Math.max(newestChange, timestamp);
        }
        listener.onFile(new FileEvent(ModelUtils.idOf(path), ModelUtils.idOf(source), state, new ContentInfo(state.getWorkTreeStatus()), mode, size, timestamp));
    }

    /** @param flags porcelain v2's submodule field "S&lt;c&gt;&lt;m&gt;&lt;u&gt;" */
    private void reportSubmodule(@NotNull UrlBuilder path, @NotNull String flags, @NotNull ScanListener listener) {
        final ObjectId id = ModelUtils.idOf(path);
        submoduleIds.add(id);
        // .git may be a file or a directory in a checked-out submodule; either counts.
        final boolean checkedOut = Files.exists(UrlBuilder.resolve(context.getRoot(), path).resolve(".git"));
        // Positions 1 to 3 are the commit, modified and untracked flags, with '.' for unset.
        // "S..." gives all false.
        final SubmoduleStatus status = new SubmoduleStatus(checkedOut, flags.charAt(1) == 'C', flags.charAt(2) == 'M', flags.charAt(3) == 'U');
        // the submodule is a directory of the working tree too
        listener.onEntry(new IndexEntry(id, StatusUtils.isChanged(null, status) ? IndexEntryKind.MODIFIED : IndexEntryKind.PLAIN), ScanMode.SELF);
        // Content info is given only for a checked-out submodule.
        listener.onSubmodule(new SubmoduleEvent(id, status, checkedOut ? new ContentInfo(status.isCommitChanged() ? FileStatus.modified : FileStatus.unchanged) : null));
    }

    @NotNull
    private static FileStatus statusOf(char code) {
        // R and C count as added because the target path is new in the index. Everything else that
        // is not '.' or 'D' counts as modified.
        switch (code) {
            case '.':
                return FileStatus.unchanged;
            case 'A':
            case 'R':
            case 'C':
                return FileStatus.added;
            case 'D':
                return FileStatus.removed;
            default:
                return FileStatus.modified;
        }
    }

    /** The submodules that .gitmodules declares, by path id. */
    @NotNull
    private static Map<ObjectId, UrlBuilder> readSubmodules(@NotNull Path root) {
        final Map<ObjectId, UrlBuilder> submodules = new LinkedHashMap<>();
        final Path file = root.resolve(".gitmodules");
        // Without .gitmodules the map is empty.
        if (!Files.isRegularFile(file)) {
            return submodules;
        }
        try {
            final ConfigFile modules = ConfigReader.read(file, StandardCharsets.UTF_8);
            modules.load();
            for (String name : modules.getSubsections("submodule")) {
                final String path = modules.getValue("submodule", name, "path");
                // Blank paths are skipped. A later section with the same path id replaces an
                // earlier one.
                if (path != null && !path.isBlank()) {
                    final UrlBuilder modulePath = UrlBuilder.parse(path.trim());
                    submodules.put(ModelUtils.idOf(modulePath), modulePath);
                }
            }
        } catch (ConfigException e) {
            // On a read failure, what was gathered so far is returned.
            LOG.warn("Could not read " + file + ": " + e.getMessage());
        }
        return submodules;
    }

    @Nullable
    private static ObjectId parseId(@NotNull String value) {
        try {
            return ObjectIds.parse(value);
        } catch (GitException e) {
            return null;
        }
    }

    @NotNull
    private static String globEscape(@NotNull String path) {
        // Backslash-escapes * ? [ ] and \, so "a*b" becomes "a\*b".
        return path.replaceAll("([*?\\[\\]\\\\])", "\\\\$1");
    }

    /** A glob that matches the path itself and nothing below it; null if the path has no ASCII character to bracket. */
    @Nullable
    private static String globExact(@NotNull String path) {
        // Searches from the end, skipping '/', and brackets only an ASCII character.
        for (int i = path.length() - 1; i >= 0; i--) {
            final char c = path.charAt(i);
            if (c != '/' && c < 0x80) {
                return globEscape(path.substring(0, i)) + "[\\" + c + "]" + globEscape(path.substring(i + 1));
            }
        }
        return null;
    }
}
