/*
 * Decides on the event thread whether the model's requested origin key needs fresh origin
 * candidates and, if so, queues a background population job for it. Requests that cannot be served
 * clear the model's origins under an all-null key. Otherwise it picks a calculator: a fixed one
 * that reuses a known creation origin, or an OriginCalculator over the run of neighbouring
 * annotation rows that share the requested row's source revision. The request is stored in
 * lastRequested before the job is queued, so repeated calls for the same key queue nothing;
 * results return through UpdateCallback.
 */
package norterex;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

public class OriginUpdater {
  private static final Logger log = LoggerFactory.getLogger("deepgit.updating");

  private final TaskQueue taskQueue;
  private final DialogResultHandler listener;
  final FileModel model;
  private final CompareCache cache;
  private final Scheduler disposable;

  /**
   * Key of the most recently queued job; this class reads and writes it under this object's
   * monitor.
   */
  OriginKey lastRequested;

  public OriginUpdater(
      FileModel model, CompareCache cache, Executor executor, Scheduler disposable,
      DialogResultHandler listener) {
    this.model = model;
    this.cache = cache;
    this.disposable = disposable;
    this.taskQueue = new TaskQueue(executor);
    this.listener = listener;
  }

  public void updateOrigins() {
    if(!isAlive()) {
      return;
    }

    OriginKey requested = this.model.getOriginKey();

    OriginKey actual = this.model.getLoadedKey();
    OriginKey lastRequested;
    synchronized (this) {
      lastRequested = this.lastRequested;
    }

    // Nothing to do when the loaded key already equals the request and no different request is
    // pending.
    if(Objects.equals(requested, actual) && (lastRequested == null || Objects.equals(requested, lastRequested))) {
      return;
    }

    Annotation2 annotation = this.model.getAnnotation();
    List annotationRows = model.getAnnotationRows();

    FileInfo fileInfo = model.getFileInfo();
    RenameEntry fileEntry = fileInfo != null ? fileInfo.getFile() : null;
    // Without a file entry, a blame graph or a complete key no calculation is possible, so the
    // model is reset to an empty origin state.
    if(fileEntry == null || model.getBlameGraph() == null || !requested.isComplete()) {
      model.setOrigins(new OriginKey(null, null, null, null), null, new ArrayList<>(), new ArrayList<>(), null);
      return;
    }

    Charset charset = model.getCharset();
    boolean ignoreWhitespace = this.model.isWhitespaceIgnored();
    boolean eastAsianWidth = this.model.isEolIgnored();

    // The requested line is used directly as an index into the annotation rows.
    AnnotationRow row = annotationRows != null ? (AnnotationRow) annotationRows.get(Check.notNull(requested.getLine())) : null;
    OriginSource rowSource = row != null ? row.getSource() : null;
    RenameEntry rowFileEntry = rowSource != null ? rowSource.getFile() : null;
    Revision rowRevision = rowFileEntry != null ? rowFileEntry.getRevision() : null;

    CommitBlameGraph blameGraph = model.getBlameGraph();

    ConfigCacheEntry entry = rowSource != null && blameGraph != null
        ? OriginMatcher.find(rowSource, fileEntry, blameGraph, ignoreWhitespace, eastAsianWidth)
        : null;

    // The matcher's Boolean key must be true to continue; its value holds the origin already known
    // for this row, which may be null.
    if(annotationRows == null || annotation == null || rowRevision == null || entry == null || !(Boolean) entry.key) {
      model.setOrigins(new OriginKey(null, null, null, null), null, new ArrayList<>(), new ArrayList<>(), null);
      return;
    }

    log.info("Updating origin candidates for " + requested);

    // Reaching this point with the same key means a job for it is already queued.
    if(Objects.equals(lastRequested, requested)) {
      return;
    }

    int index = Check.notNull(requested.getLine());

    final Origin previousMatches = (Origin) entry.value;
    ModificationCalculator calculator;
    // A creation origin needs no content comparison: the result is that origin for each change
    // whose path equals its source file.
    if(previousMatches != null && previousMatches.getKind() == OriginKind.CREATION) {
      final Origin previousMatches2 = previousMatches;
      calculator = (changes, snapshot, session, progress, cancel) -> {
        List origins = new ArrayList();
        for(FileChange change : (List<FileChange>) changes) {
          if(change.getPath().equals(previousMatches2.getSourcePosition().getFile())) {
            origins.add(new OriginResult(change, previousMatches2, null));
          }
        }
        return origins;
      };
    } else {
      int startIndex = index;
      while(startIndex > 0 && Objects.equals(getFile((AnnotationRow) annotationRows.get(startIndex - 1)), getFile(row))) {
        startIndex--;
      }

      int endIndex = index;
      while(endIndex < annotationRows.size() - 1 && Objects.equals(getFile((AnnotationRow) annotationRows.get(endIndex + 1)), getFile(row))) {
        endIndex++;
      }

      List lines = new ArrayList();
      for(int i = startIndex; i <= endIndex; i++) {
        Line line = annotation.getLine(i);

        lines.add(line.getText(charset));
      }

      int lineOffset = startIndex;
      WhitespaceOption whitespaceOption = ignoreWhitespace ? WhitespaceOption.IGNORE_WHITESPACE : WhitespaceOption.EXACT;
      calculator = new OriginCalculator(
          rowRevision.getPath(), rowRevision.getCommit(), lines, lineOffset, index - startIndex, charset,
          whitespaceOption.toMode(), previousMatches);
    }

    log.info("Populating changes for " + requested + " " + rowRevision + " (previousLinesMatch=" + previousMatches + ")");

    // Recorded before the job is submitted, so a call for the same key while the job runs returns
    // early.
    synchronized(this) {
      this.lastRequested = requested;
    }

    DiffConfig populateConfig = new DiffConfig(model.getComparison(), model.getCharset());

    PopulateListener populateListener = new UpdateCallback(this, calculator, requested, rowRevision);

    ModificationsPopulator task = new ModificationsPopulator(Check.notNull(requested.getCommit()), rowRevision.getCommit(),
        calculator, populateConfig, cache, populateListener, this.disposable,
        this.listener);
    taskQueue.submit(new UpdateTask(this, task));
  }

  /**
   * Cancels queued work through the task queue; lastRequested keeps its value.
   */
  public void cancel() {
    this.taskQueue.cancel();
  }

  @Nullable
  private static Revision getFile(AnnotationRow row) {
    OriginSource source = row.getSource();
    if (source == null) {
      return null;
    }

    RenameEntry file = source.getFile();
    return file != null ? file.getRevision() : null;
  }

  private boolean isAlive() {
    // Must run on the event thread; once the scheduler is disposed, no further updates start.
    FileModel.assertEventThread();

    return !this.disposable.isDisposed();
  }


}
