package norterex;

import org.jetbrains.annotations.NotNull;

/** A remote repository as git commands address it. */
public interface RemoteSpec {

    @NotNull
    String getName();

    /** What git is given to reach the remote; a configured remote is reached by its name. */
    @NotNull
    default String getUrl() {
        // A RemoteName therefore passes its name, and git looks up the URL in the config.
        return getName();
    }
}
