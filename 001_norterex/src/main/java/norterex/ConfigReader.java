package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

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
        return ObjectIds.isValid(source.getName()) ? parseId(source.getName()) : resolveRef(source.getName(), 0);
    }

    /** HEAD's branch (null when detached, or when unborn unless allowed) and commit (null when unborn). */
    @NotNull
    public CacheRequest findHead(boolean unbornAllowed) {
        final String head = readRef("HEAD");
        if (head == null || !head.startsWith(SYMREF_PREFIX)) {
            return new CacheRequest(null, head != null ? parseId(head) : null);
        }
        final String target = head.substring(SYMREF_PREFIX.length()).trim();
        final ObjectId commit = resolveRef(target, 0);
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
        for (Path dir = workTree.toAbsolutePath().normalize(); dir != null; dir = dir.getParent()) {
            final Path entry = dir.resolve(".git");
            if (Files.isDirectory(entry)) {
                return entry;
            }
            for (String line : Files.isRegularFile(entry) ? readLines(entry) : List.<String>of()) {
                if (line.startsWith("gitdir:")) {
                    return dir.resolve(line.substring("gitdir:".length()).trim()).normalize();
                }
            }
            if (dir.equals(stop)) {
                break;
            }
        }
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
                return parent.resolve(line.substring("gitdir:".length()).trim()).normalize();
            }
        }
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
        final ConfigFile config = ConfigFile.create(getUserConfig(store), getCommonDir().resolve("config"), store);
        config.load();
        return config;
    }

    /** Where a linked working tree's repository keeps the shared refs, objects and config. */
    @NotNull
    protected Path getCommonDir() {
        final List<String> lines = readLines(gitDir.resolve("commondir"));
        return lines.isEmpty() ? gitDir : gitDir.resolve(lines.get(0).trim()).normalize();
    }

    @Nullable
    private ObjectId resolveRef(@NotNull String name, int depth) {
        final String value = readRef(name);
        if (value == null) {
            return null;
        }
        if (value.startsWith(SYMREF_PREFIX)) {
            return depth < 5 ? resolveRef(value.substring(SYMREF_PREFIX.length()).trim(), depth + 1) : null;
        }
        return parseId(value);
    }

    @Nullable
    private static ObjectId parseId(@NotNull String value) {
        try {
            return ObjectIds.parse(value);
        } catch (GitException e) {
            return null;
        }
    }

    /** A ref's content: "ref: target" or an id; from the loose file or else packed-refs. */
    @Nullable
    private String readRef(@NotNull String name) {
        for (Path dir : new LinkedHashSet<>(List.of(gitDir, getCommonDir()))) {
            final List<String> lines = readLines(dir.resolve(name));
            if (!lines.isEmpty() && !lines.get(0).isBlank()) {
                return lines.get(0).trim();
            }
        }
        for (String line : readLines(getCommonDir().resolve("packed-refs"))) {
            final int space = line.indexOf(' ');
            if (!line.startsWith("#") && !line.startsWith("^") && space > 0 && line.substring(space + 1).trim().equals(name)) {
                return line.substring(0, space);
            }
        }
        return null;
    }

    @NotNull
    private static List<String> readLines(@NotNull Path file) {
        try {
            return Files.isRegularFile(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of();
        } catch (IOException e) {
            return List.of();
        }
    }
}
