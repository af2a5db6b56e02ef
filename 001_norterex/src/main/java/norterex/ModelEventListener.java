/*
 * Callbacks for repository selection, a per-repository visibility query, and model events.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ModelEventListener {
  public void onRepoSelected(@NotNull ReviewRef active);

  public boolean isRepoVisible(@NotNull ReviewRef ref);

  public void onModelEvent(@NotNull ModelEvent event);
}
