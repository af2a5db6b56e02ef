package norterex;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;

/** Hands out the one {@link CommitModel} of each repository. */
public final class ModelService {

    private static final ModelService INSTANCE = new ModelService();

    /**
     * Each key gets one model, created on its first request. computeIfAbsent makes concurrent
     * first calls share a single instance.
     */
    private final ConcurrentMap<RepoKey, CommitModel> models = new ConcurrentHashMap<>();

    private ModelService() {
    }

    @NotNull
    public static ModelService instance() {
        return INSTANCE;
    }

    @NotNull
    public CommitModel forSettings(@NotNull RepoKey repository) {
        return models.computeIfAbsent(repository, CommitModel::new);
    }
}
