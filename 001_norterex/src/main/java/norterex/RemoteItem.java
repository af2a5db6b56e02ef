package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref as a list of a repository's refs shows it. */
public interface RemoteItem {

    /** The name shown: the ref's short name. */
    @NotNull
    String getName();
}
