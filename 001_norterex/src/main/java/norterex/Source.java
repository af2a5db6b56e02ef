package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a candidate of a {@link SelectionSet} comes from: a group of sources of a repository, of which one candidate is kept. */
public interface Source {

    /** The group; sources of the same group are compared by identity of their group. */
    @NotNull
    Object getGroup();

    @NotNull
    Repository getRepository();
}
