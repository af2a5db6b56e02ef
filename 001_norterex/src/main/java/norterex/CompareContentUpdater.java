/*
 * Decides on the event thread whether the selected file change needs its compare content read. If
 * it does, it schedules a ContentComparator through the inherited scheduleUpdate. Results come
 * back through CompareListener, which applies them to the model only while the scheduler is not
 * disposed. When the selection cannot be compared, the model's diff is cleared at once.
 */
package norterex;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Asynchronous tracked content comparison updater.
 */
public class CompareContentUpdater extends ComparisonRunner {
	private static final Logger log = LoggerFactory.getLogger("deepgit.updating");
	private final DialogResultHandler errorSink;
	private final CompareCache cache;
	final Scheduler scheduler;
	final FileModel model;

	/**
	 * Creates new updater.
	 *
	 * @param model     model.
	 * @param cache     model cache.
	 * @param executor  asynchronous task executor.
	 * @param scheduler event thread scheduler.
	 * @param errorSink error sink.
	 */
	public CompareContentUpdater(FileModel model, CompareCache cache, Executor executor, Scheduler scheduler, DialogResultHandler errorSink) {
		super(executor);

		this.model = model;
		this.cache = cache;
		this.scheduler = scheduler;
		this.errorSink = errorSink;
	}

	/**
	 * Performs update of model content.
	 */
	public void update() {
		if (!this.isActive()) {
			return;
		}  else {
			FileChange change = this.model.getSelected();
			FileChange displayedChange = this.model.getDisplayed();
			ComparisonKey key = this.model.getRequestedKey();
			// Nothing to do when the selected change is already the displayed one, which includes
			// both being null.
			if (Objects.equals(change, displayedChange)) {
				return;
			}
			else {
				// Reading starts only when the requested key is complete and equals the current
				// key; in every other case the else branch clears the diff.
				if (key.isComplete() && change != null && this.model.getSelectedRepo() != null && Objects.equals(this.model.getCurrentKey(), key)) {
					Revision beforeRevision = change.getBeforeRevision();
					// A removed file has no after side, so the comparator receives null for it.
					Revision afterRevision = change.getChangeType() != ChangeType.REMOVAL ? change.getAfterRevision() : null;
					ContentDiff changePackBlueprint = change.getDiff();
					FileLocation repo = key.getRepo();
					log.debug("Reading commit compare content for " + change + " (beforeCommitPath=" + beforeRevision + ";afterCommitPath=" + afterRevision + ")");

					DiffConfig diffConfig = new DiffConfig(this.model.getComparison(), this.model.getCharset());
					CompareListener listener = new CompareListener(this);
					Task task = new ContentComparator(change, beforeRevision, afterRevision, changePackBlueprint, repo, this.model.getCharset(), this.cache, diffConfig, listener, this.errorSink);
					// scheduleUpdate drops this request when the change, both revisions and the
					// revision spec equal those still on record.
					this.scheduleUpdate(change, beforeRevision, afterRevision, key.getRevision(), task);
				} else {
					this.model.setDiff(null, null);
				}
			}
		}

	}

	/**
	 * Must be called on the event thread; it turns false once the scheduler is disposed, and then
	 * update and listener results do nothing.
	 */
	final boolean isActive() {
		FileModel.assertEventThread();
		return !this.scheduler.isDisposed();
	}

}
