/*
 * From the event thread, starts a background ModificationsPopulator run for the model's current
 * key when that key differs from the requested one. When the key cannot be used, it writes an
 * empty result instead. pendingRevision holds the key of the run in flight. It is read and set
 * here under this object's lock and cleared by ModificationsTask when the run ends, so repeated
 * updates for the same key start only one run.
 */
package norterex;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Asynchronous file and modifications fetcher.
 */
public class FilesPopulator {
	private static final Logger log = LoggerFactory.getLogger("deepgit.updating");
	private final TaskQueue executor;
	private final DialogResultHandler errorSink;
	final FileModel model;
	private final CompareCache cache;
	private final Scheduler scheduler;
	/**
	 * Guarded by the lock on this object; null when no run is pending.
	 */
	ComparisonKey pendingRevision;

	/**
	 * Creates new updater.
	 *
	 * @param model     model.
	 * @param cache     cache.
	 * @param executor  asynchronous task executor.
	 * @param scheduler scheduler.
	 * @param errorSink error sink.
	 */
	public FilesPopulator(FileModel model, CompareCache cache, Executor executor, Scheduler scheduler, DialogResultHandler errorSink) {
		this.model = model;
		this.cache = cache;
		this.scheduler = scheduler;
		this.executor = new TaskQueue(executor);
		this.errorSink = errorSink;
	}

	public void update() {
		if (!this.isActive()) {
			return;
		} else {
			ComparisonKey key = this.model.getCurrentKey();
			ComparisonKey requestedKey = this.model.getRequestedKey();
			ComparisonKey pending;
			synchronized(this) {
				pending = this.pendingRevision;
			}

			// Returns only when the current and requested keys match and no run for another key is
			// pending.
			if (Objects.equals(key, requestedKey) && (pending == null || Objects.equals(key, pending))) {
				return;
			} else {
				if (key.isComplete() && this.model.getSelectedRepo() != null) {
					// Example: with current K1, requested K2 and nothing pending, pending becomes
					// K1 and a run is submitted. A repeated call while that run is pending arrives
					// here with pending equal to K1 and submits nothing.
					if (!Objects.equals(pending, key)) {
						log.debug("Populating files for " + key);
						synchronized(this) {
							this.pendingRevision = key;
						}

						DiffConfig diffConfig = new DiffConfig(this.model.getComparison(), this.model.getCharset());
						PopulateListener listener = new FilesPopulatedListener(this, key);
						// A null calculator makes the run report an empty modification list.
						ModificationsPopulator task = new ModificationsPopulator((FileLocation)Check.notNull(key.getRepo()), (ObjectId)Check.notNull(key.getPath()), null, diffConfig, this.cache, listener, this.scheduler, this.errorSink);
						this.executor.submit(new ModificationsTask(this, task));
					}
				} else {
					// An incomplete key or no selected repository resets the model to an all-null
					// key and no files.
					this.model.updateFiles(new ComparisonKey(null, null, null), null, new ArrayList<>());
				}
			}
		}

	}

	public void cancel() {
		this.executor.cancel();
	}

	private boolean isActive() {
		FileModel.assertEventThread();
		return !this.scheduler.isDisposed();
	}

}
