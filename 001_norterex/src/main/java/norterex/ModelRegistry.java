package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Keeps, per repository root, what the views of it show: view, selection, filter and tree states and the providers' models. */
public interface ModelRegistry {

    /**
     * Every state here is kept per repository root ref.
     */
    @Nullable
    ViewState getViewState(@NotNull ReviewRef rootRef);

    void setViewState(@NotNull ReviewRef rootRef, @Nullable ViewState state);

    @Nullable
    SelectionState getSelectionState(@NotNull ReviewRef rootRef);

    void setSelectionState(@NotNull ReviewRef rootRef, @Nullable SelectionState state);

    /**
     * Provider models are kept per root and per provider, so one root can hold a model for each
     * hosting provider.
     */
    @Nullable
    RepoModel2 getProviderModel(@NotNull ReviewRef rootRef, @NotNull HostingProvider provider);

    void setProviderModel(@NotNull ReviewRef rootRef, @NotNull HostingProvider provider, @Nullable RepoModel2 model);

    @Nullable
    FilterState getFilterState(@NotNull ReviewRef rootRef);

    void setFilterState(@NotNull ReviewRef rootRef, @Nullable FilterState state);

    @Nullable
    TreeState getTreeState(@NotNull ReviewRef rootRef);

    void setTreeState(@NotNull ReviewRef rootRef, @Nullable TreeState state);
}
