package norterex;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Holds the changes noticed in repositories until their models are refreshed, and shows the refreshed models. */
public interface ChangeHandler {

    /** The changes ({@link ChangeItem}s) not applied yet. */
    @NotNull
    Collection getChanges();

    /** Takes the changes as applied: they are no longer pending. */
    void applyChanges(@NotNull Set changes);

    /** Shows the model's latest state. */
    void refresh(@NotNull RepoModel model);
}
