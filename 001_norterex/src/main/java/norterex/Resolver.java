/*
 * Gives access to a RepoTree store and maps a keyed value, possibly null, to another keyed value
 * or to null.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Resolver {

    RepoTree getStore();

    @Nullable
    KeyedValue resolve(@NotNull TrailerContext repo, @Nullable KeyedValue value)
            throws IOException, MissingCredentialException;

}
