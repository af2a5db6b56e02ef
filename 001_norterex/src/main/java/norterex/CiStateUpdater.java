package norterex;

import org.jetbrains.annotations.NotNull;

/** Updates what is known about a repository's builds from its continuous integration service. */
final class CiStateUpdater {

    @NotNull
    private final CiOperations operations;
    @NotNull
    private final CiStateMerger current;

    CiStateUpdater(@NotNull CiOperations operations, @NotNull CiStateMerger current) {
        this.operations = operations;
        this.current = current;
    }

    /** The build states after asking the service about the refs' commits; the current ones if nothing changed. */
    @NotNull
    CiStateMerger merge(@NotNull RepoRef refs, @NotNull String provider, @NotNull UpdateOptions options) throws GitException {
        // The mode reads like "Name (provider)", so a change of provider alone gives a new merger.
        // When offline, only what getStates returns without asking the service is merged.
        return CiStateMerger.update(current, operations.getName() + " (" + provider + ")", operations.getStates(refs, options.online));
    }
}
