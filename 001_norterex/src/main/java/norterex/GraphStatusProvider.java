package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Takes what the hosting providers have for a repository (from the graph's source) into its model. */
final class GraphStatusProvider implements StatusProvider {

    @NotNull
    private final GraphSource source;

    GraphStatusProvider(@NotNull GraphSource source) {
        this.source = source;
    }

    @Override
    public String getName() {
        return "hosting providers";
    }

    @Nullable
    @Override
    public DataEntry createState(@NotNull RepoModel model) {
        final CommentCharProvider repo = model.getRepoConfig();
        // No repo config means no data. An entry without a state is treated as none, so null is
        // returned instead.
        final DataEntry entry = repo != null ? source.getOptions().getData(repo) : null;
        return entry != null && entry.state != null ? entry : null;
    }

    @Nullable
    @Override
    public CacheRequest update(RepoModel model, Object state, ModelRefreshFactory refreshFactory, UpdateOptions options) {
        final DataEntry entry = (DataEntry) state;
        // Missing extras become an empty list.
        final ProviderStateMerger provider = new ProviderStateMerger(entry.state, entry.extra != null ? entry.extra : List.of());
        // Same name and states as the model's provider: null, so the model is left as it is.
        if (provider.getName().equals(model.getProvider().getName()) && provider.getStates().equals(model.getProvider().getStates())) {
            return null;
        }
        return new CacheRequest(RepoModel.withProvider(model, provider), Boolean.FALSE);
    }
}
