/*
 * Adapts a ConfigReader to RefSource: ref lookups go to its resolveRef, and the current branch is
 * the first element of its findHead(false) result, cast to RefName.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RepositoryRefSource implements RefSource {
    final ConfigReader repository;

    RepositoryRefSource(final ConfigReader repository) {
        this.repository = repository;
    }

    @Nullable
    @Override
    public ObjectId findRef(@NotNull final RefName refName) {
        return this.repository.resolveRef(refName);
    }

    @Nullable
    @Override
    public RefName currentBranch() {
        return (RefName) this.repository.findHead(false).first;
    }
}
