package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The node of a Bitbucket pull request's ref in the branches view. */
final class RefMirror extends RefNode {

    RefMirror(@NotNull RepoEntry entry, @Nullable RefName ref, @NotNull ProviderNaming naming) {
        // All set up by RefNode's constructor for entries.
        super(entry, ref, naming);
    }
}
