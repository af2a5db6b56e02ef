/*
 * Ref lookup and current-branch query used while parsing remote configuration; both may return
 * null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RefSource {
    @Nullable
    ObjectId findRef(@NotNull final RefName p0);

    @Nullable
    RefName currentBranch();
}
