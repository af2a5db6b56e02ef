package norterex;

import org.jetbrains.annotations.NotNull;

/** Is told that something in a repository has changed, so that its model gets refreshed. */
public interface ChangeNotifier {

    /**
     * Only reports which path changed; the implementation decides when the model refreshes.
     */
    void applyChange(@NotNull RevisionPath path);
}
