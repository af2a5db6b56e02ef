package norterex;

import org.jetbrains.annotations.Nullable;

/** The branches of a push, one of them chosen. */
@FunctionalInterface
interface PushModel {

    @Nullable
    PushEntry getSelectedEntry();
}
