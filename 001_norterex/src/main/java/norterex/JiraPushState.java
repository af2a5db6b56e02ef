/*
 * Holds at most one RepositoryJiraState per ReviewRef, keyed by the repository each state reports,
 * plus an optional manager. writeMarkerFiles turns this into usage-statistics events.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JiraPushState {

   private final Map<ReviewRef, RepositoryJiraState> states;
   private final JiraPushManager manager;

   public JiraPushState(@Nullable JiraPushManager manager) {
      this.manager = manager;
      this.states = new HashMap<ReviewRef, RepositoryJiraState>();
   }

   public @NotNull Set getRepositories() {
      return this.states.keySet();
   }

   public @Nullable RepositoryJiraState getState(@NotNull ReviewRef ref) {
      return this.states.get(ref);
   }

   public void putState(@NotNull RepositoryJiraState state) {
      // A second state for the same repository replaces the first.
      this.states.put(state.getRepository(), state);
   }

   public @Nullable JiraPushManager getManager() {
      return this.manager;
   }

   public void writeMarkerFiles(final String s, final CacheStore cacheStore) {
      int n = 0;
      for (final Map.Entry<ReviewRef, RepositoryJiraState> entry : this.states.entrySet()) {
         // Keeps the highest status ordinal. For example, ordinals 0 and 2 record "s.2"; with no
         // states the suffix is 0.
         n = Math.max(n, entry.getValue().getStatus().ordinal());
      }
      final Telemetry tracker = cacheStore.getUsageStatistics();
      tracker.record(s + '.' + n);
      // The extra ".jira" event is recorded only when a manager is present.
      if (this.manager != null) {
         tracker.record(s + ".jira");
      }
   }
}
