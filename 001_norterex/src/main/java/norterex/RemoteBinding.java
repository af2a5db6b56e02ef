package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A remote's binding to hosted repositories: which repositories, and which of the remote's refs. */
public interface RemoteBinding {

    /**
     * A list of links; RemoteRepoBinding gives exactly one.
     */
    @NotNull
    List<RepoLink> getRepositoryLinks();

    @NotNull
    RefMatcher getRefMatcher();
}
