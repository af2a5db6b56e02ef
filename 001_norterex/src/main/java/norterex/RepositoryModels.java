/*
 * Model set that gives access to the commit store, gravatar cache and status model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryModels extends ModelsBase {
    @NotNull
    CommitStore getCommitStore();

    @NotNull
    GravatarCache getGravatarCache();

    @NotNull
    StatusModel getStatusModel();
}
