package norterex;

import org.jetbrains.annotations.Nullable;

/** Where the refs view takes the ref to select from, e.g. the log's selected commit's branch. */
@FunctionalInterface
public interface SelectionHost {

    /** The ref to select; null to keep the selection. */
    @Nullable
    RefName getSelectedRef();
}
