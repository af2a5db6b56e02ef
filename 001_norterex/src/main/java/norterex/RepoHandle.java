package norterex;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An opened repository, held until released; reads through its {@link ConfigReader}. */
public interface RepoHandle {

    @NotNull
    Path getPath();

    @NotNull
    ConfigReader getConfigReader();

    boolean hasWorkTree();

    @NotNull
    WorkTree getWorkTree();

    void release();

    @NotNull
    default ConfigFile getConfigFile() {
        return getConfigReader().getConfigFile();
    }

    @NotNull
    default ConfigStore getConfigSource() {
        return getConfigReader().getConfig();
    }

    @Nullable
    default RefName getCurrentBranch() {
        // The first element of findHead's pair, taken as a ref name.
        return (RefName) getConfigReader().findHead(false).first;
    }

    /** The index as read now; null if it can't be read. */
    @Nullable
    default IndexFile getIndexState() {
        // Only runtime exceptions are turned into null. index(false) does not require the index
        // file to exist.
        try {
            return getWorkTree().index(false);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Nullable
    default ObjectId getHeadId() {
        return getConfigReader().getHeadId();
    }

    @Nullable
    default ObjectId getRefId(@NotNull RefName ref) {
        return getConfigReader().resolveRef(ref);
    }

    @Nullable
    default ObjectId resolve(@NotNull MergeSource source) {
        return getConfigReader().resolve(source);
    }

    @Nullable
    default CommitInfo getCommitInfo(@NotNull ObjectId commitId) {
        return getConfigReader().findCommit(commitId);
    }

    /** The commit with its message (see {@link ConfigReader#readCommit}). */
    @NotNull
    default BlameLine readCommit(@NotNull ObjectId commitId) {
        return getConfigReader().readCommit(commitId);
    }

    /** The commit that the HEAD commit records for the submodule at the path; null if it records none there. */
    @Nullable
    default ObjectId getSubmoduleCommit(@NotNull UrlBuilder path) {
        final ObjectId headId = getHeadId();
        // An unborn HEAD, or a HEAD commit that cannot be found, gives null.
        final CommitInfo head = headId != null ? getCommitInfo(headId) : null;
        if (head == null) {
            return null;
        }
        // Tree paths are compared as raw UTF-8 bytes, so the path must match the tree's exactly,
        // case and separators included.
        final byte[] wanted = path.getPath().getBytes(StandardCharsets.UTF_8);
        final TreeCursor cursor = getConfigReader().openTreeCursor(false, head.getTree());
        while (cursor.hasNext()) {
            // Only a gitlink entry at exactly this path counts; other modes at the path are passed
            // over.
            if (cursor.getRawMode(0) == FileMode.GITLINK && Arrays.equals(cursor.getRawPath(), wanted)) {
                return cursor.getCommit(0);
            }
        }
        return null;
    }

    /** The mode of the file at the path in the revision's commit; null if the commit has none there. */
    @Nullable
    default FileMode modeOf(@NotNull UrlBuilder path, @NotNull Revision revision) {
        final CacheRequest entry = TreeRevision.of(revision.getCommit()).find(this, path);
        // In the found entry, first holds the mode and second the object id (see cacheEntry).
        return entry != null ? (FileMode) entry.first : null;
    }

    @Nullable
    default EntryType entryType(@NotNull UrlBuilder path, @NotNull TreeRevision revision) {
        final CacheRequest entry = revision.find(this, path);
        return entry != null ? EntryType.of((FileMode) entry.first) : null;
    }

    /** For the submodule at the path: the commit the tree records (null if the submodule lacks it) and its id. */
    @NotNull
    default CacheRequest cacheEntry(@NotNull UrlBuilder path, @NotNull TreeRevision revision) {
        final CacheRequest entry = revision.find(this, path);
        // The submodule commit is read only when the tree has an id at the path; otherwise both
        // parts are null.
        final ObjectId id = entry != null ? (ObjectId) entry.second : null;
        return new CacheRequest(id != null ? readSubmoduleCommit(path, id) : null, id);
    }

    /** The commit checked out in the submodule at the path; null if there is none. */
    @Nullable
    default BlameLine blame(@NotNull UrlBuilder path) {
        return readSubmoduleCommit(path, null);
    }

    /** The submodule's commit (its HEAD's if null); null if the submodule can't be read or lacks it. */
    @Nullable
    private BlameLine readSubmoduleCommit(@NotNull UrlBuilder path, @Nullable ObjectId commitId) {
        // Opens the submodule's own repository, below this one's path, with the same settings;
        // try-with-resources closes it.
        try (ConfigReader reader = ConfigReader.open(UrlBuilder.resolve(getPath(), path), getConfigSource())) {
            final ObjectId id = commitId != null ? commitId : reader.getHeadId();
            // findCommit is checked first, so readCommit is only called for a commit the submodule
            // has.
            return id != null && reader.findCommit(id) != null ? reader.readCommit(id) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The commit message git prepared for the next commit (MERGE_MSG); null if there is none. */
    @Nullable
    default String getMessage() {
        return WorkingState.read(getConfigReader().getGitDir()).getMessage();
    }

    /** Prepares the message for the next commit (MERGE_MSG). */
    default void setMessage(@NotNull String message) throws GitException {
        try {
            // Replaces any existing MERGE_MSG and writes it as UTF-8.
            java.nio.file.Files.writeString(getConfigReader().getGitDir().resolve("MERGE_MSG"), message, StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new GitException("Could not write the commit message: " + e.getMessage(), e);
        }
    }

    default boolean contains(@NotNull ObjectId commitId) {
        return getConfigReader().findCommit(commitId) != null;
    }

    /** A boolean of the repository's config, or the default if it is unset or no boolean. */
    static boolean getConfigBoolean(@NotNull ConfigReader reader, @NotNull String section, @NotNull String name, boolean defaultValue) {
        try {
            // The null subsection means only the plain [section] name key is read.
            return reader.getConfigFile().getBoolean(section, null, name, defaultValue);
        } catch (ConfigException e) {
            return defaultValue;
        }
    }
}
