/*
 * Starts a file comparison for the current selection. accepts delegates to canHandle, which needs
 * an available context and a non-null selection. runDiff takes the review reference from the
 * context and passes it to startDiff. startDiff resolves the file path, derives which sides to
 * show from the mode, builds a FileDiffJob and starts it. The job's callback carries the cache
 * request, cached state and stored collaborators.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class FileDiffTask extends FileStateAction {
  private final DiffOptions options;
  private final ProgressTracker progress;
  private final DiffLogger logger;
  private final HistoryStore history;
  private final RepositoryAccess repository;
  private final DialogResultHandler listener;

  public FileDiffTask(
    ActionContext context,
    DiffOptions options,
    DiffLogger logger,
    ProgressTracker progress,
    HistoryStore history,
    @NotNull RepositoryAccess repository,
    DialogResultHandler listener
  ) {
    super(context);
    this.options = options;
    this.logger = logger;
    this.progress = progress;
    this.history = history;
    this.repository = repository;
    this.listener = listener;
    // Called last, after every field is assigned.
    updateState();
  }

  protected boolean canHandle(@NotNull ActionContext context) {
    if(!context.isAvailable(true)) {
      return false;
    }
    return findSelection(context) != null;
  }

  @Override
  protected void runDiff(@NotNull FileDiffState state, ActionContext context) {
    ReviewRef ref = context.getReviewRef(false);
    startDiff(state, ref, options, progress, logger, history, repository, listener);
  }

  @Override
  protected boolean accepts(@NotNull ContextBase context) {
    return canHandle((ActionContext) context);
  }

  public static void startDiff(
    @NotNull FileDiffState state,
    @NotNull ReviewRef ref,
    DiffOptions options,
    ProgressTracker progress,
    DiffLogger logger,
    HistoryStore history,
    RepositoryAccess repository,
    DialogResultHandler listener
  ) {
    DiffMode mode = state.getMode();
    // Only NO_BEFORE hides the before side and only NO_AFTER hides the after side. Any other mode
    // shows both.
    boolean showBefore = mode != DiffMode.NO_BEFORE;
    boolean showAfter = mode != DiffMode.NO_AFTER;
    UrlBuilder urlBuilder = state.getUrlBuilder();
    Path file;
    try {
      file = ref.resolvePath(urlBuilder);
    } catch(ResolveException e) {
      // A path that cannot be resolved is reported through the listener and no job is started.
      ErrorReporter.report(e, false, listener);
      return;
    }
    
    ContentState diffState = (ContentState) state.getContentState();
    CacheRequest cacheRequest = FileDiffState.getCacheRequest(state);
    // Null when there is no cache request, so the job then gets no second-category state.
    ContentState cachedState = cacheRequest != null ? (ContentState) cacheRequest.result : null;
    boolean singleCategory = state.isSingleCategory();
    
    // the cached state is only used when no compared state is set
    ContentState secondCategoryState = state.getComparedState() != null ? null : cachedState;
    
    FileDiffJob task = new FileDiffJob(showBefore, showAfter, ref.getId(), file, diffState, secondCategoryState, singleCategory, listener);

    task.start(new FileDiffCallback(
      task,
      diffState,
      cacheRequest,
      cachedState,
      urlBuilder,
      options,
      progress,
      ref,
      logger,
      history,
      repository
    ));
  }
}
