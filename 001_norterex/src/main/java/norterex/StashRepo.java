package norterex;

import org.jetbrains.annotations.NotNull;

/** A Bitbucket Server repository as the provider knows it. */
interface StashRepo extends Commentable {

    @NotNull
    Object getKey();

    @NotNull
    RepoDescriptor getDescriptor();

    /** Describes the repository in the header. */
    static void fill(@NotNull StashRepo repo, @NotNull HeaderState header) {
        // Only the key's toString() text goes into the header, in bold.
        header.appendBold(repo.getKey().toString());
    }
}
