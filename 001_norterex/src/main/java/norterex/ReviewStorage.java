package norterex;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the distributed reviews are stored: in the repository itself, each pull request and comment as a blob that a ref
 * {@code refs/reviews/<id>} points to. They travel with fetches and pushes of these refs.
 */
public final class ReviewStorage extends PathCommand {

    public static final String REFS = "refs/reviews/";

    private static final Logger LOG = LoggerFactory.getLogger("norterex.review");

    public ReviewStorage(@NotNull ReviewRef repo, @NotNull CommandTask task) {
        super(repo, task);
    }

    /** The review settings of the repository: every repository can hold reviews. */
    @NotNull
    public static HostingConfig getConfig(@NotNull CommitMessageEditor repository) {
        // A bare repository has no work tree, so null is passed for it.
        return new HostingConfig(CommentCharProvider.create(repository.getPath(), repository, repository.hasWorkTree() ? repository.getWorkTree() : null, null));
    }

    /** The stored objects, of the kind, commit and file if given, and of the ids unless none are given. */
    @NotNull
    public static List<ReviewObject> loadObjects(@Nullable String kind, @Nullable ObjectId commit, @Nullable UrlBuilder file, @NotNull Set<ReviewObjectId> ids,
                                                 @Nullable CancelToken cancel, @NotNull CommitMessageEditor repository) throws GitException {
        final List<ReviewObject> objects = new ArrayList<>();
        final ConfigReader reader = repository.getConfigReader();
        for (Map.Entry<RefName, ObjectId> ref : reader.readRefs(false).entrySet()) {
            final String name = ref.getKey().getName();
            // Refs outside refs/reviews/, and those whose rest is no id, are skipped.
            final ReviewObjectId id = name.startsWith(REFS) ? ReviewObjectId.parse(name.substring(REFS.length())) : null;
            // An empty id set means every id.
            if (id == null || !ids.isEmpty() && !ids.contains(id)) {
                continue;
            }
            // Checked before each object's blob is read. Cancelling throws, and the objects loaded
            // so far are dropped.
            if (cancel != null && cancel.isCancelled()) {
                throw new GitException("Loading the reviews was cancelled.");
            }
            // Read as UTF-8, the encoding store writes with.
            final String content = ConfigReader.readContent(reader, ref.getValue(), stream -> new String(stream.readAllBytes(), StandardCharsets.UTF_8));
            final ReviewObject object = ReviewObject.parse(id, content);
            // The filters compare header values as text; the commit is compared by its name. An
            // object without the field never matches a non-null filter.
            if ((kind == null || kind.equals(object.get(ReviewObject.KIND))) && (commit == null || commit.getName().equals(object.get(ReviewObject.COMMIT)))
                && (file == null || file.getPath().equals(object.get(ReviewObject.FILE)))) {
                objects.add(object);
            }
        }
        return objects;
    }

    /** Stores the object (replacing the one of its id). */
    public static void store(@NotNull TrailerContext trailer, @NotNull ReviewObject object) throws GitException {
        // The formatted object becomes a UTF-8 blob. The ref of its id is then moved to the blob,
        // so the object that ref named before is replaced.
        final ObjectId blob = new HashObjectCommand(trailer.getReviewRef(), trailer.getGitContext())
            .hashObject(null, new ByteArrayInputStream(object.format().getBytes(StandardCharsets.UTF_8)), true, true);
        trailer.getBrancher().moveBranch(RefName.of(REFS + object.getId()), blob, null, ProcessOutputListener.DEFAULT);
    }

    /** Removes the objects. */
    public static void delete(@NotNull TrailerContext trailer, @NotNull Iterable<ReviewObjectId> ids) throws GitException {
        final ReviewStorage storage = new ReviewStorage(trailer.getReviewRef(), trailer.getGitContext());
        for (ReviewObjectId id : ids) {
            // Each ref is deleted by its own git call. A failing call throws, and the later ids
            // stay.
            storage.execute(GitArgs.of("update-ref", "-d", REFS + id), ProcessOutputListener.DEFAULT);
        }
    }

    /** Fetches the reviews of each remote (new and changed ones; those removed there stay). */
    public static void fetch(@NotNull TrailerContext trailer) throws GitException {
        for (RemoteEntry remote : (List<RemoteEntry>) RemoteConfig.ofRepository(trailer.getRepoHandle()).getRemotes()) {
            LOG.info("Fetching reviews from " + remote.getName());
            // The remote's review refs map to the same local names, so an object keeps its id
            // across repositories. Remotes are fetched in turn, and a failing fetch throws before
            // the later ones.
            trailer.getFetcher().run(remote, RefSpec.of(REFS + "*", REFS + "*", true), false, false, false, 0, ProcessOutputListener.DEFAULT, Mode.NONE);
        }
    }

    /** Runs the work on the repository in the background, then refreshes what the windows show of it. */
    public static void run(@NotNull AppContext app, @NotNull ReviewRef repository, @NotNull String title, @NotNull Work work) {
        new OperationRunner(app).run(new AbstractRepoOperation(repository) {
            @Override
            protected OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console,
                                              @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
                work.run(trailer);
                // The returned result runs after the work and refreshes the repository's models. A
                // refresh failure is only logged; the work's changes stay.
                return dialogs -> {
                    try {
                        app.getRepositoryManager(repository.getPath()).refreshAll();
                    } catch (GitException e) {
                        LOG.warn(e.getMessage(), e);
                    }
                };
            }
        }, new OperationInfo(title));
    }

    /** Work on the reviews of a repository. */
    @FunctionalInterface
    public interface Work {
        void run(@NotNull TrailerContext trailer) throws GitException;
    }

    static boolean sameAuthor(@Nullable AuthorInfo first, @Nullable AuthorInfo second) {
        // Null on either side never matches, not even two nulls. The date is ignored, so one
        // person at different times is the same author.
        return first != null && second != null && Objects.equals(first.getName(), second.getName()) && Objects.equals(first.getEmail(), second.getEmail());
    }
}
