/*
 * Walks a list of log entries and stores, on each entry, the bisect state that the resolver
 * reports for that entry's commit id. It then answers with a cache request labelled "bisecting".
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class BisectStep implements LogEntryProcessor {

  private final BisectResolver resolver;

  /**
   * A null resolver is rejected here with an IllegalArgumentException instead of failing later
   * inside applyBisect.
   */
  protected BisectStep(@NotNull BisectResolver resolver) {
    if (resolver == null) {
      throwNullArgument(0);
    }
    this.resolver = resolver;
  }

  @Override
  public void setOptions(Map options) {
  }

  @Override
  public CacheRequest applyBisect(List entries) {
    Iterator iterator = entries.iterator();

    // The inner do-while skips entries whose id is null, so they keep whatever bisect state they
    // had. The method returns only once the iterator is used up.
    while(true) {
      LogEntry entry;
      ObjectId commit;
      do {
        if(!iterator.hasNext()) {
          return new CacheRequest("bisecting", false);
        }

        entry = (LogEntry)iterator.next();
        // Entries must be LogEntry objects whose ids are ObjectId instances, otherwise these casts
        // throw ClassCastException.
        commit = (ObjectId)entry.getId();
      } while(commit == null);

      entry.setBisectState(this.resolver.resolve(commit));
    }
  }

  @Override
  public void onCommit(LogEntry entry) {
  }

  private static void throwNullArgument(int index) {
    String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"});
    throw new IllegalArgumentException(message);
  }
}
