package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The Bitbucket Server repository a task changes: its refs and descriptors. */
interface RepoTarget {

    void removeRef(@NotNull RefEntry ref);

    void addRef(@NotNull RefEntry ref, @NotNull String name);

    /**
     * Unlike setDescriptor, this takes a name and an optional description with the descriptor.
     */
    void setNamedDescriptor(@NotNull String name, @Nullable String description, @NotNull RepoDescriptor descriptor);

    void setDescriptor(@NotNull RepoDescriptor descriptor);
}
