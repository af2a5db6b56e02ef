package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Stream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a repository in process: its config, refs and HEAD from the repository directory's files;
 * its objects through the subclass that reads the object store.
 */
public abstract class ConfigReader implements AutoCloseable {

    private static final String SYMREF_PREFIX = "ref: ";

    @NotNull
    private final Path directory;
    @NotNull
    private final Path gitDir;
    @NotNull
    private final ConfigStore store;
    @NotNull
    private ConfigFile configFile;

    protected ConfigReader(@NotNull Path directory, @NotNull Path gitDir, @NotNull ConfigStore store) throws ConfigException {
        this.directory = directory;
        this.gitDir = gitDir;
        this.store = store;
        this.configFile = readConfigFile();
    }

    /** The commit's details, or null if the object store lacks it. */
    @Nullable
    public abstract CommitInfo findCommit(@NotNull ObjectId commitId);

    /** The commit with its message; an annotated tag stands for the commit it tags. */
    @NotNull
    @SneakyThrows
    public BlameLine readCommit(@NotNull ObjectId commitId) {
        final CommitInfo info = findCommit(commitId);
        final GitObject object = info != null ? readObject(info.getId()) : null;
        if (object == null || object.getData() == null) {
            throw new StoreException("Commit '" + commitId + "' not found in repository.");
        }
        final byte[] data = object.getData();
        int start = 0;
        Charset charset = StandardCharsets.UTF_8;
        // Header lines run until start lands on a '\n', which is the empty line between headers
        // and message, or until the data ends.
        while (start < data.length && data[start] != '\n') {
            int end = start;
            while (end < data.length && data[end] != '\n') {
                end++;
            }
            final String line = new String(data, start, end - start, StandardCharsets.UTF_8);
            // "encoding " is 9 characters long; an unsupported charset is ignored and the message
            // is decoded as UTF-8. Header lines themselves are always decoded as UTF-8.
            if (line.startsWith("encoding ") && Charset.isSupported(line.substring(9).trim())) {
                charset = Charset.forName(line.substring(9).trim());
            }
            start = end + 1;
        }
        // start is at the empty line's '\n', so the message begins one byte later. Without an
        // empty line the message is "".
        final String message = start < data.length ? new String(data, start + 1, data.length - start - 1, charset) : "";
        // Trailing newlines are dropped, e.g. "fix\n\n" becomes "fix".
        return new BlameLine(info, message.replaceAll("\n+$", ""));
    }

    /** The ref's reflog (e.g. "refs/stash"): the newest entry first, or the oldest first if asked; empty without reflog. */
    @NotNull
    public List<StashRecord> listRefs(@NotNull String ref, boolean oldestFirst) {
        final List<StashRecord> records = new ArrayList<>();
        // The working tree's own log is read first. The common dir's log is read only if the first
        // gave no entries. The set drops the second entry when both are the same directory.
        for (Path dir : new LinkedHashSet<>(List.of(gitDir, getCommonDir()))) {
            // "old new Name <email> seconds zone<TAB>message"
            for (String line : readLines(dir.resolve("logs").resolve(ref))) {
                final String[] parts = line.split(" ", 3);
                // parts[1] is the new id. Lines without a valid one are skipped.
                if (parts.length == 3 && ObjectIds.isValid(parts[1])) {
                    final int tab = line.indexOf('\t');
                    records.add(new StashRecord(parseId(parts[1]), tab >= 0 ? line.substring(tab + 1) : ""));
                }
            }
            if (!records.isEmpty()) {
                break;
            }
        }
        // The log file holds the oldest entry first, so it is reversed to put the newest first.
        if (!oldestFirst) {
            Collections.reverse(records);
        }
        return records;
    }

    /** The ref's reflog as moves from the old to the new commit (null for a created or deleted ref); the newest first unless asked. */
    @NotNull
    public List<ReflogEntry> resolveRefs(@NotNull String ref, boolean oldestFirst) {
        final List<ReflogEntry> moves = new ArrayList<>();
        final List<String> lines = readLines(gitDir.resolve("logs").resolve(ref));
        // Falls back to the common dir only for names under refs/ and only when the working tree's
        // log is empty. HEAD's log never falls back.
        for (String line : lines.isEmpty() && ref.startsWith("refs/") ? readLines(getCommonDir().resolve("logs").resolve(ref)) : lines) {
            final String[] parts = line.split(" ", 3);
            if (parts.length == 3 && ObjectIds.isValid(parts[0]) && ObjectIds.isValid(parts[1])) {
                final int tab = line.indexOf('\t');
                final String[] who = (tab >= 0 ? line.substring(0, tab) : line).split(" ");
                // The seconds are the second-to-last field before the tab; the last is the zone.
                // Example: 1700000000 s gives 1700000000000 ms. With three fields or fewer, or
                // non-digit seconds, the date is null.
                final Date date = who.length > 3 && who[who.length - 2].matches("\\d+") ? new Date(Long.parseLong(who[who.length - 2]) * 1000) : null;
                moves.add(new ReflogEntry(nonZeroId(parts[0]), nonZeroId(parts[1]), tab >= 0 ? line.substring(tab + 1) : "", date));
            }
        }
        if (!oldestFirst) {
            Collections.reverse(moves);
        }
        return moves;
    }

    @Nullable
    private static ObjectId nonZeroId(@NotNull String value) {
        // An all-zero old id marks a created ref, an all-zero new id a deleted one. An empty value
        // also gives null.
        return value.chars().allMatch(c -> c == '0') ? null : parseId(value);
    }

    /**
     * HEAD and the refs under refs/, loose ones before packed ones, sorted by name, with the objects they point to;
     * with peelTags, an annotated tag's ref gives the object the tag points to.
     */
    @NotNull
    @SneakyThrows
    Map<RefName, ObjectId> readRefs(boolean peelTags) {
        // TreeMap keeps the refs sorted by name for the result.
        final Map<String, ObjectId> ids = new TreeMap<>();
        final Map<String, ObjectId> peeled = new TreeMap<>();
        String last = null;
        for (String line : readLines(getCommonDir().resolve("packed-refs"))) {
            // A "^" line gives the peeled object of the tag on the line just before it.
            if (line.startsWith("^") && last != null) {
                peeled.put(last, parseId(line.substring(1).trim()));
            } else if (!line.startsWith("#") && line.indexOf(' ') > 0) {
                last = line.substring(line.indexOf(' ') + 1).trim();
                ids.put(last, parseId(line.substring(0, line.indexOf(' '))));
            }
        }
        // Loose refs replace packed ones of the same name. The working tree's dir is walked after
        // the common dir, so its ref files win.
        for (Path dir : new LinkedHashSet<>(List.of(getCommonDir(), gitDir))) {
            final Path refs = dir.resolve("refs");
            if (!Files.isDirectory(refs)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(refs)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Windows separators become '/', so names match packed-refs and RefName.
                    final String name = "refs/" + refs.relativize(file).toString().replace('\\', '/');
                    // Lock files of refs being written are not refs.
                    if (!name.endsWith(".lock")) {
                        ids.put(name, resolveRef(name, 0));
                        // The loose ref may point elsewhere than the packed one did, so the packed
                        // peeled value is dropped.
                        peeled.remove(name);
                    }
                }
            } catch (UncheckedIOException e) {
                if (!(e.getCause() instanceof NoSuchFileException)) {
                    throw e;
                }
                return readRefs(peelTags); // a ref (or its folder) was deleted while the refs were listed: list them anew
            }
        }
        final Map<RefName, ObjectId> result = new LinkedHashMap<>();
        // Inserted first, so HEAD leads the ordered result.
        final ObjectId head = getHeadId();
        if (head != null) {
            result.put(RefName.HEAD, head);
        }
        for (Map.Entry<String, ObjectId> entry : ids.entrySet()) {
            ObjectId id = entry.getValue();
            // A loose ref that can't be resolved (no valid id, or a symbolic chain too deep) is
            // left out.
            if (id == null) {
                continue;
            }
            if (peelTags && peeled.get(entry.getKey()) != null) {
                id = peeled.get(entry.getKey());
            } else if (peelTags && entry.getKey().startsWith("refs/tags/")) {
                final CommitInfo commit = findCommit(id);
                id = commit != null ? commit.getId() : id;
            }
            result.put(RefName.of(entry.getKey()), id);
        }
        return result;
    }

    /** Loads the objects ahead, for reading them later without waiting. */
    public abstract void preloadObjects(@NotNull Set<ObjectId> objectIds);

    /** The object, or null if the object store lacks it. */
    @Nullable
    public abstract GitObject readObject(@NotNull ObjectId id) throws StoreException;

    /** Walks the trees side by side through all their files; with skipUnchanged, past entries that are the same in all. */
    @NotNull
    @SneakyThrows
    public TreeCursor openTreeCursor(boolean skipUnchanged, @NotNull ObjectId... trees) {
        return new TreeCursor(this, skipUnchanged, trees);
    }

    /** The object id and mode (first and second) of the file in the tree; null if the tree lacks it. */
    @Nullable
    @SneakyThrows
    public static CacheRequest readEntry(@NotNull UrlBuilder file, @NotNull ObjectId tree, @NotNull ConfigReader reader) {
        final LogEntity entry = new EntryTypeResolver(reader).findInTree(tree, file, false);
        return entry == null || entry.getFileMode() == FileMode.TREE ? null : new CacheRequest(entry.getObjectId(), entry.getFileMode());
    }

    /** The entry at the path below the tree, its names compared without case if asked, with the path as stored; null if none. */
    @Nullable
    @SneakyThrows
    public TreeEntry findEntry(@NotNull UrlBuilder path, boolean ignoreCase, @NotNull ObjectId tree, boolean filesOnly) {
        final LogEntity entry = new EntryTypeResolver(this).findInTree(tree, path, ignoreCase);
        return entry == null || filesOnly && entry.getFileMode() == FileMode.TREE ? null : new TreeEntry(entry.getPath(), null);
    }

    /** The reader for work under the lock; the object store is read in process, without a lock, so it is the reader itself. */
    @NotNull
    public static ConfigReader withLockHandle(@NotNull ConfigReader reader, @NotNull LockHandle handle) {
        return reader;
    }

    /** A graph of the repository's commits for walks from children to parents. */
    @NotNull
    public static CommitGraph createGraph(@NotNull ConfigReader reader) {
        return new ObjectGraph(reader::getDirectory);
    }

    /** What the consumer makes of the blob's content. */
    @SneakyThrows
    public static <T> T readContent(@NotNull ConfigReader reader, @NotNull ObjectId blobId, @NotNull StreamConsumer<T> consumer) {
        final GitObject object = reader.readObject(blobId);
        if (object == null) {
            throw new StoreException("Object '" + blobId + "' not found in repository.");
        }
        if (!(object instanceof BlobObject blob)) {
            throw new UnexpectedTypeException(blobId, object.getType(), ObjectType.blob);
        }
        return (T) blob.read(consumer);
    }

    /** Whether the object is not in the repository (e.g. a submodule's commit named by a tree). */
    @SneakyThrows
    public static boolean isMissing(@NotNull ObjectId id, @NotNull ConfigReader reader) {
        return reader.readObject(id) == null;
    }

    /** Runs a filter on the repository's objects; if the objects can't be read, the fallback answers (without one, the failure is thrown). */
    public static boolean withFilter(@NotNull ConfigReader reader, @NotNull String filterName, @Nullable Boolean fallback, @NotNull Predicate<ConfigReader> filter) {
        try {
            return filter.test(reader);
        } catch (Exception e) {
            // Only a StoreException falls back. Other exceptions, and any exception when there is
            // no fallback, propagate.
            if (fallback == null || !(e instanceof StoreException)) {
                throw e;
            }
            LoggerFactory.getLogger("norterex.store").warn("Could not apply " + filterName + ": " + e.getMessage());
            return fallback;
        }
    }

    /**
     * Whether the file changed in the commit, as the rule decides from its blob in the commit and in each parent
     * (null where missing); null if it is the same in all of them.
     */
    @Nullable
    public static Boolean isModifiedIn(@NotNull UrlBuilder file, @NotNull BlameLine commit, @NotNull ConfigReader reader,
                                       @NotNull BiPredicate<ObjectId, List<ObjectId>> rule) {
        final List<ObjectId> trees = new ArrayList<>(List.of(commit.getTreeId()));
        for (ObjectId parent : commit.getParents()) {
            trees.add(Check.notNull(reader.findCommit(parent), "parent commit").getTree());
        }
        final byte[] path = file.getPath().getBytes(StandardCharsets.UTF_8);
        final TreeCursor cursor = reader.openTreeCursor(true, trees.toArray(new ObjectId[0]));
        while (cursor.hasNext()) {
            // Paths are compared as raw UTF-8 bytes, byte for byte.
            if (Arrays.equals(cursor.getRawPath(), path)) {
                final List<ObjectId> parentBlobs = new ArrayList<>();
                // Index 0 is the commit's tree; the rest follow the parents in the order they were
                // added.
                for (int i = 1; i < cursor.getDepth(); i++) {
                    parentBlobs.add(cursor.getCommit(i));
                }
                return rule.test(cursor.getCommit(0), parentBlobs);
            }
        }
        // Not reached by the cursor: with unchanged entries skipped, this means the file is the
        // same in all trees, or absent.
        return null;
    }

    /** Changed against any parent; a file of a root commit is new. */
    public static boolean anyModified(@Nullable ObjectId blob, @NotNull List<ObjectId> parentBlobs) {
        // Root commit: changed only if the file exists. Example: parents [a, b] and blob a give
        // true, since b differs.
        return parentBlobs.isEmpty() ? blob != null : parentBlobs.stream().anyMatch(parentBlob -> !Objects.equals(blob, parentBlob));
    }

    /** Opens the repository of the working tree; its config must be readable. */
    @NotNull
    @SneakyThrows
    public static ConfigReader open(@NotNull Path directory, @NotNull ConfigStore store) {
        return open(directory, resolve(directory, store.getDirName()), store);
    }

    /** Opens the repository of the working tree whose repository entry (directory or "gitdir:" file) is given. */
    @NotNull
    public static ConfigReader open(@NotNull Path directory, @NotNull Path entry, @NotNull ConfigStore store) throws ConfigException {
        return new RepositoryReader(directory, resolveDir(entry, store), store);
    }

    /** The working tree. */
    @NotNull
    public Path getDirectory() {
        return directory;
    }

    @NotNull
    public Path getGitDir() {
        return gitDir;
    }

    /** The repository's index as it is now; empty if there is none. */
    @NotNull
    public IndexFile snapshot() throws StoreException {
        try {
            return IndexFile.read(gitDir.resolve("index"), false);
        } catch (IOException e) {
            throw new StoreException(e);
        }
    }

    @NotNull
    public ConfigStore getConfig() {
        return store;
    }

    /** The repository's config file, read on top of the user's and the system's. */
    @NotNull
    public synchronized ConfigFile getConfigFile() {
        return configFile;
    }

    @NotNull
    public RepoKey getRepoKey() {
        return new RepoKey(gitDir);
    }

    @NotNull
    public String getRepoName() {
        final Path name = directory.getFileName();
        // A root path has no file name, so the whole path serves as the name.
        return name != null ? name.toString() : directory.toString();
    }

    /** The grafted commits of a shallow clone. */
    @NotNull
    public Set<ObjectId> getShallowCommits() {
        final Set<ObjectId> commits = new LinkedHashSet<>();
        for (String line : readLines(getCommonDir().resolve("shallow"))) {
            final ObjectId commit = parseId(line.trim());
            if (commit != null) {
                commits.add(commit);
            }
        }
        return commits;
    }

    /** The commit a ref points to, following symbolic refs, from loose ref files or packed-refs. */
    @Nullable
    public ObjectId resolveRef(@NotNull RefName ref) {
        return resolveRef(ref.getName(), 0);
    }

    /** The commit a ref or commit stands for, or null if it can't be resolved. */
    @Nullable
    public ObjectId resolve(@NotNull MergeSource source) {
        if (source instanceof ObjectId id) {
            return id;
        }
        // A valid full id is taken as an id, even if a ref has the same name.
        return ObjectIds.isValid(source.getName()) ? parseId(source.getName()) : resolveRef(source.getName(), 0);
    }

    /** HEAD's branch (null when detached, or when unborn unless allowed) and commit (null when unborn). */
    @NotNull
    public CacheRequest findHead(boolean unbornAllowed) {
        final String head = readRef("HEAD");
        // Not symbolic: a detached HEAD holding an id, or no HEAD at all.
        if (head == null || !head.startsWith(SYMREF_PREFIX)) {
            return new CacheRequest(null, head != null ? parseId(head) : null);
        }
        final String target = head.substring(SYMREF_PREFIX.length()).trim();
        final ObjectId commit = resolveRef(target, 0);
        // Unborn: HEAD names a branch that doesn't resolve yet.
        return new CacheRequest(commit != null || unbornAllowed ? RefName.of(target) : null, commit);
    }

    @Nullable
    public ObjectId getHeadId() {
        return resolveRef("HEAD", 0);
    }

    /** Re-reads the config files. */
    public synchronized void reload() throws ConfigException {
        configFile = readConfigFile();
    }

    /** The commit if the object store holds it; null for null. */
    @Nullable
    public static ObjectId resolveCommit(@Nullable ObjectId commit, @NotNull ConfigReader reader) {
        return commit != null && reader.findCommit(commit) != null ? commit : null;
    }

    /** The commit that the full or abbreviated id, or the ref, names. */
    @NotNull
    public static ObjectId resolveCommit(@NotNull String name, @NotNull ConfigReader reader) throws GitException {
        if (ObjectIds.isValid(name)) {
            // A valid full id is returned without checking that the store holds it.
            return ObjectIds.parse(name);
        }
        final ObjectId ref = reader.resolveRef(name, 0);
        if (ref != null) {
            return ref;
        }
        final List<ObjectId> found = new ArrayList<>();
        // Needs at least 4 lowercase hex digits. Only loose objects under objects/xx are listed,
        // so an abbreviation of a packed object matches nothing.
        if (name.length() >= 4 && name.matches("[0-9a-f]+")) {
            try (Stream<Path> files = Files.list(reader.getCommonDir().resolve("objects").resolve(name.substring(0, 2)))) {
                // The file name is the id past its first two digits. Example: dir "ab" and file
                // "cdef…" give "abcdef…".
                for (String id : files.map(file -> name.substring(0, 2) + file.getFileName()).toList()) {
                    if (id.startsWith(name) && ObjectIds.isValid(id)) {
                        found.add(ObjectIds.parse(id));
                    }
                }
            } catch (IOException e) {
                // no loose objects with the prefix
            }
        }
        // No match and several matches both fail, so an ambiguous prefix is never guessed.
        if (found.size() != 1) {
            throw new GitException("Could not find commit " + name);
        }
        return found.getFirst();
    }

    /** What the working tree is in the middle of (merge, rebase), as the repository directory shows. */
    @NotNull
    public RepoState getRepoState() {
        return RepoState.read(gitDir);
    }

    /** Writes the tree of the entries (each a raw tree record "mode name\0id", in git's order) into the object store. */
    @NotNull
    public ObjectId writeTree(@NotNull List<byte[]> entries) throws GitException {
        final java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
        entries.forEach(content::writeBytes);
        return writeObject("tree", content.toByteArray());
    }

    /**
     * Writes a commit of the tree with the parents into the object store; a null author or committer is the user of the
     * repository's config, now.
     */
    @NotNull
    public ObjectId commitTree(@NotNull ObjectId tree, @NotNull List<ObjectId> parents, @Nullable AuthorInfo author, @Nullable AuthorInfo committer,
                               @NotNull String message) throws GitException {
        final StringBuilder content = new StringBuilder("tree ").append(tree.getName()).append('\n');
        parents.forEach(parent -> content.append("parent ").append(parent.getName()).append('\n'));
        content.append("author ").append(formatIdent(author)).append('\n');
        content.append("committer ").append(formatIdent(committer)).append("\n\n").append(message);
        // The stored commit always ends with a newline.
        if (!message.endsWith("\n")) {
            content.append('\n');
        }
        return writeObject("commit", content.toString().getBytes(StandardCharsets.UTF_8));
    }

    @NotNull
    private String formatIdent(@Nullable AuthorInfo ident) {
        final String name = ident != null ? ident.getName() : configFile.getValue("user", null, "name");
        final String email = ident != null ? ident.getEmail() : configFile.getValue("user", null, "email");
        final java.time.ZonedDateTime time = ident != null ? ident.getDate().toInstant().atZone(java.time.ZoneId.systemDefault()) : java.time.ZonedDateTime.now();
        // Falls back to the system user name and an empty email. The time is epoch seconds plus
        // the offset as "+hhmm", e.g. "1700000000 +0100".
        return (name != null ? name : System.getProperty("user.name")) + " <" + (email != null ? email : "") + "> " + time.toEpochSecond() + " "
               + time.format(java.time.format.DateTimeFormatter.ofPattern("xx"));
    }

    /** Writes a loose object, unless the store has it already. */
    @NotNull
    private ObjectId writeObject(@NotNull String type, @NotNull byte[] content) throws GitException {
        // The header is "type length\0", with the length in bytes, e.g. "tree 37\0". The id hashes
        // header and content together.
        final byte[] header = (type + " " + content.length + "\0").getBytes(StandardCharsets.US_ASCII);
        final MessageDigest digest = createDigest();
        digest.update(header);
        digest.update(content);
        final ObjectId id = ObjectId.fromRaw(digest.digest());
        // The first two hex digits name the folder and the rest the file.
        final Path file = getCommonDir().resolve("objects").resolve(id.getName().substring(0, 2)).resolve(id.getName().substring(2));
        try {
            // Equal content gives an equal id, so an existing object is left as it is.
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                // A temp file in the same folder is moved in atomically. Readers never see a
                // half-written object, and the move stays on one file system.
                final Path temp = Files.createTempFile(file.getParent(), "tmp_obj_", null);
                try (java.util.zip.DeflaterOutputStream output = new java.util.zip.DeflaterOutputStream(Files.newOutputStream(temp))) {
                    // The header is compressed along with the content.
                    output.write(header);
                    output.write(content);
                }
                Files.move(temp, file, java.nio.file.StandardCopyOption.ATOMIC_MOVE);
            }
        } catch (IOException e) {
            throw new GitException("Could not write " + type + " " + id.getName() + ": " + e.getMessage(), e);
        }
        return id;
    }

    @Override
    public void close() {
    }

    /** The author date as git's {@code --date} takes it (ISO 8601 with the local offset). */
    @NotNull
    public static String formatDate(@NotNull AuthorInfo author) {
        return java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(author.getDate().toInstant().atZone(java.time.ZoneId.systemDefault()));
    }

    /**
     * The repository directory of a working tree: its {@code .git} directory, or where its {@code .git} file points.
     * A working tree without one is searched for upwards, but not above {@code ceiling}.
     */
    @NotNull
    public static Path resolveGitDir(@NotNull Path workTree, @NotNull Path ceiling) {
        final Path stop = ceiling.toAbsolutePath().normalize();
        // Walks from the working tree up through its parents.
        for (Path dir = workTree.toAbsolutePath().normalize(); dir != null; dir = dir.getParent()) {
            final Path entry = dir.resolve(".git");
            if (Files.isDirectory(entry)) {
                return entry;
            }
            // A ".git" file points elsewhere. The path after "gitdir:" is taken relative to the
            // folder holding the file.
            for (String line : Files.isRegularFile(entry) ? readLines(entry) : List.<String>of()) {
                if (line.startsWith("gitdir:")) {
                    return dir.resolve(line.substring("gitdir:".length()).trim()).normalize();
                }
            }
            // Checked after the folder is searched, so the ceiling itself is still searched.
            if (dir.equals(stop)) {
                break;
            }
        }
        // Nothing found: the working tree's own ".git" path, which may not exist.
        return workTree.resolve(".git");
    }

    @NotNull
    public static MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The working tree that holds the location, or null if it is in none. */
    @Nullable
    public static Path findRoot(@NotNull Path location, @NotNull ConfigStore store) {
        for (Path dir = location.toAbsolutePath().normalize(); dir != null; dir = dir.getParent()) {
            if (Files.exists(dir.resolve(store.getDirName()))) {
                return dir;
            }
        }
        return null;
    }

    /** The repository entry (directory or "gitdir:" file) of a working tree. */
    @NotNull
    public static Path resolve(@NotNull Path workTree, @NotNull String dirName) {
        return workTree.resolve(dirName);
    }

    /** The repository directory of a repository entry, following a "gitdir:" file. */
    @NotNull
    public static Path resolveDir(@NotNull Path entry, @NotNull ConfigStore store) {
        if (!Files.isRegularFile(entry)) {
            return entry;
        }
        for (String line : readLines(entry)) {
            if (line.startsWith("gitdir:")) {
                final Path parent = entry.toAbsolutePath().getParent();
                // A relative path counts from the entry's folder; an absolute one is kept as
                // given.
                return parent.resolve(line.substring("gitdir:".length()).trim()).normalize();
            }
        }
        // A file without a "gitdir:" line is returned itself.
        return entry;
    }

    /** A config file without base; not loaded yet. */
    @NotNull
    public static ConfigFile readFile(@NotNull Path file, @NotNull ConfigStore store) {
        return ConfigFile.create(null, file, store);
    }

    /** A config file in the given encoding, without base; not loaded yet. */
    @NotNull
    public static ConfigFile read(@NotNull Path file, @NotNull Charset charset) {
        return new ConfigFile(null, file, charset);
    }

    /** The system config, loaded, on top of Git for Windows' ProgramData config. */
    @NotNull
    public static ConfigFile readSystemConfig(@NotNull ConfigStore store) throws ConfigException {
        final ConfigFile superConfig = ConfigFile.createSuperConfig(store);
        if (superConfig != null) {
            superConfig.load();
        }
        final ConfigFile systemConfig = ConfigFile.createSystemConfig(superConfig, store);
        if (systemConfig == null) {
            // Neither file exists: an empty config with no base and no file.
            return superConfig != null ? superConfig : new ConfigFile(null, null, StandardCharsets.UTF_8);
        }
        systemConfig.load();
        return systemConfig;
    }

    /** The user's ~/.gitconfig, loaded, on top of the system config. */
    @NotNull
    public static ConfigFile getUserConfig(@NotNull ConfigStore store) throws ConfigException {
        final ConfigFile userConfig = ConfigFile.createUserConfig(readSystemConfig(store), store);
        userConfig.load();
        return userConfig;
    }

    @NotNull
    private ConfigFile readConfigFile() throws ConfigException {
        // Layers from top to bottom: repository, user, system, ProgramData. Every call re-reads
        // all of them from disk.
        final ConfigFile config = ConfigFile.create(getUserConfig(store), getCommonDir().resolve("config"), store);
        config.load();
        return config;
    }

    /** Where a linked working tree's repository keeps the shared refs, objects and config. */
    @NotNull
    protected Path getCommonDir() {
        final List<String> lines = readLines(gitDir.resolve("commondir"));
        // "commondir" holds a path relative to gitDir, e.g. "../.." from ".git/worktrees/x" gives
        // ".git". Without the file, gitDir is the common dir. The file is read on each call.
        return lines.isEmpty() ? gitDir : gitDir.resolve(lines.get(0).trim()).normalize();
    }

    @Nullable
    private ObjectId resolveRef(@NotNull String name, int depth) {
        final String value = readRef(name);
        if (value == null) {
            return null;
        }
        if (value.startsWith(SYMREF_PREFIX)) {
            // At most 5 symbolic hops are followed. A longer chain or a cycle gives null instead
            // of endless recursion.
            return depth < 5 ? resolveRef(value.substring(SYMREF_PREFIX.length()).trim(), depth + 1) : null;
        }
        return parseId(value);
    }

    @Nullable
    private static ObjectId parseId(@NotNull String value) {
        try {
            return ObjectIds.parse(value);
        } catch (GitException e) {
            // A value that isn't a valid id reads as null.
            return null;
        }
    }

    /** A ref's content: "ref: target" or an id; from the loose file or else packed-refs. */
    @Nullable
    private String readRef(@NotNull String name) {
        // The working tree's dir comes first, so per-worktree refs such as HEAD win. Only the
        // first line counts.
        for (Path dir : new LinkedHashSet<>(List.of(gitDir, getCommonDir()))) {
            final List<String> lines = readLines(dir.resolve(name));
            if (!lines.isEmpty() && !lines.get(0).isBlank()) {
                return lines.get(0).trim();
            }
        }
        for (String line : readLines(getCommonDir().resolve("packed-refs"))) {
            final int space = line.indexOf(' ');
            // Matches the name column only; comments and "^" peel lines are skipped.
            if (!line.startsWith("#") && !line.startsWith("^") && space > 0 && line.substring(space + 1).trim().equals(name)) {
                return line.substring(0, space);
            }
        }
        return null;
    }

    @NotNull
    private static List<String> readLines(@NotNull Path file) {
        try {
            // A missing file, a directory, an unreadable file or bytes invalid in UTF-8 all give
            // no lines. Callers treat that as "absent".
            return Files.isRegularFile(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of();
        } catch (IOException e) {
            return List.of();
        }
    }
}
