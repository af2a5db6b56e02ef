package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The refs that point to a commit. */
@FunctionalInterface
public interface LabelSource {

    /**
     * Empty when no ref points to the commit; never null.
     */
    @NotNull
    List<RefName> labelsFor(@NotNull ObjectId commit);
}
