package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Builds a {@link ModelResult}: the directories with their entries, and the submodules with their states. */
public final class ModelBuilder {

    @NotNull
    private final ModelState state;
    @NotNull
    private final CacheMode cacheMode;
    @NotNull
    private final RepoLocation location;
    @NotNull
    private final RepoInfo info;
    @NotNull
    private final CaseSensitivity caseSensitivity;
    @NotNull
    private final LogModel logModel;
    /**
     * Linked maps keep insertion order, so the result lists nodes and entries in the order they
     * were added.
     */
    private final Map<ObjectId, ModelNode> nodes = new LinkedHashMap<>();
    private final Map<ObjectId, List<ModelEntry>> entries = new LinkedHashMap<>();
    private final Map<ObjectId, SubmoduleEntry> submodules = new LinkedHashMap<>();
    private boolean complete;

    private ModelBuilder(@NotNull ModelState state, @NotNull CacheMode cacheMode, @NotNull RepoLocation location, @NotNull RepoInfo info,
                         @NotNull CaseSensitivity caseSensitivity, @NotNull LogModel logModel) {
        this.state = state;
        this.cacheMode = cacheMode;
        this.location = location;
        this.info = info;
        this.caseSensitivity = caseSensitivity;
        this.logModel = logModel;
    }

    /** A builder for a new scan; with a seed, its log starts with what the seed knows (to be merged with the scan). */
    @NotNull
    public static ModelBuilder create(@NotNull ModelState state, @NotNull CacheMode cacheMode, @NotNull RepoLocation location, @Nullable RepoInfo info,
                                      @NotNull CaseSensitivity caseSensitivity, @Nullable ModelResult seed) {
        // The seed's nodes and entries go into the log only if the seed is a Result with a
        // permanent cache.
        final boolean keep = seed instanceof Result result && result.cacheMode == CacheMode.permanent;
        final LogModel log = keep ? new LogModel(seed.getNodes(), seed.getEntries()) : new LogModel(List.of(), List.of());
        // A null info becomes RepoInfo.UNKNOWN.
        final ModelBuilder builder = new ModelBuilder(state, cacheMode, location, info != null ? info : RepoInfo.UNKNOWN, caseSensitivity, log);
        // Submodules are taken from any seed, whatever its cache mode.
        if (seed != null) {
            builder.submodules.putAll(seed.getSubmodules());
        }
        return builder;
    }

    /** A builder that starts with all of the result. */
    @NotNull
    public static ModelBuilder from(@NotNull ModelResult result) {
        // Only Results of this builder are accepted. Any other ModelResult fails the cast.
        final Result from = (Result) result;
        final ModelBuilder builder = new ModelBuilder(from.state, from.cacheMode, from.location, from.info, from.caseSensitivity,
                                                      new LogModel(List.of(), List.of()));
        builder.nodes.putAll(from.nodes);
        // Mutable copies of the result's lists, for the builder to use.
        from.entries.forEach((id, list) -> builder.entries.put(id, new ArrayList<>(list)));
        builder.submodules.putAll(from.submodules);
        builder.complete = from.complete;
        return builder;
    }

    @NotNull
    public LogModel getLogModel() {
        return logModel;
    }

    /** Adds the directory with its entries, which must belong to the builder's state. */
    public void addNode(@NotNull ModelNode node, @NotNull List entries) {
        final List<ModelEntry> own = new ArrayList<>();
        for (Object entry : entries) {
            // Every entry must be a ModelEntry owned by this builder's state (same instance), or
            // Check rejects it.
            Check.isTrue(((ModelEntry) entry).getOwner() == state);
            own.add((ModelEntry) entry);
        }
        // A node with the same id is replaced, together with all of its entries.
        nodes.put(node.getId(), node);
        this.entries.put(node.getId(), own);
    }

    /** Sets the state a scan of the submodule found; null if it could not be scanned. */
    public void setSubmoduleState(@NotNull ObjectId id, @Nullable SubmoduleState state) {
        final SubmoduleEntry known = submodules.get(id);
        // The id must map to a path.
        final UrlBuilder path = ModelUtils.requirePath(id);
        // A known submodule keeps its data and gets the new state. An unknown one is created from
        // the path.
        submodules.put(id, (known != null ? known : new SubmoduleEntry(path.getPath(), path, null, null)).withState(state));
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * The result, up to date with the ruleset, its submodules' states with the submodule ruleset.
     */
    @NotNull
    public ModelResult build(@NotNull Ruleset ruleset, @NotNull Ruleset submoduleRuleset) {
        return new Result(this, ruleset, submoduleRuleset);
    }

    /** What a builder built. */
    static final class Result implements ModelResult {
        @NotNull final ModelState state;
        @NotNull final CacheMode cacheMode;
        @NotNull final RepoLocation location;
        @NotNull final RepoInfo info;
        @NotNull final CaseSensitivity caseSensitivity;
        @NotNull final LfsRules lfsRules;
        @NotNull final Ruleset ruleset;
        @NotNull final Ruleset submoduleRuleset;
        @NotNull final Map<ObjectId, ModelNode> nodes;
        @NotNull final Map<ObjectId, List<ModelEntry>> entries;
        @NotNull final Map<ObjectId, SubmoduleEntry> submodules;
        final boolean complete;

        private Result(@NotNull ModelBuilder builder, @NotNull Ruleset ruleset, @NotNull Ruleset submoduleRuleset) {
            this.state = builder.state;
            this.cacheMode = builder.cacheMode;
            this.location = builder.location;
            this.info = builder.info;
            this.caseSensitivity = builder.caseSensitivity;
            // LFS rules are read from the location on disk at every build.
            this.lfsRules = LfsRules.read(builder.location.getPath());
            this.ruleset = ruleset;
            this.submoduleRuleset = submoduleRuleset;
            // Copies taken at build time, so later builder changes do not reach the result.
            this.nodes = Collections.unmodifiableMap(new LinkedHashMap<>(builder.nodes));
            final Map<ObjectId, List<ModelEntry>> copied = new LinkedHashMap<>();
            builder.entries.forEach((id, list) -> copied.put(id, List.copyOf(list)));
            this.entries = Collections.unmodifiableMap(copied);
            this.submodules = Collections.unmodifiableMap(new LinkedHashMap<>(builder.submodules));
            this.complete = builder.complete;
        }

        @NotNull
        @Override
        public RepoLocation getLocation() {
            return location;
        }

        @NotNull
        @Override
        public Path getRootPath() {
            return location.getPath();
        }

        @Nullable
        @Override
        public ModelNode getRootDirectory() {
            // null if no root directory was added.
            return nodes.get(ModelUtils.idOf(UrlBuilder.ROOT));
        }

        @NotNull
        @Override
        public ModelState getModelState() {
            return state;
        }

        @NotNull
        @Override
        public CaseSensitivity getCaseSensitivity() {
            return caseSensitivity;
        }

        @NotNull
        @Override
        public LfsRules getLfsRules() {
            return lfsRules;
        }

        @NotNull
        @Override
        public Ruleset getRuleset() {
            return ruleset;
        }

        @NotNull
        @Override
        public Ruleset getSubmoduleRuleset() {
            return submoduleRuleset;
        }

        @NotNull
        @Override
        public Map<ObjectId, SubmoduleEntry> getSubmodules() {
            return submodules;
        }

        @Nullable
        @Override
        public SubmoduleEntry getSubmodule(@NotNull ObjectId id) {
            return submodules.get(id);
        }

        @NotNull
        @Override
        public ReviewRef getSubmodulePaths() {
            return location;
        }

        @NotNull
        @Override
        public Set<RefName> getRefs() {
            // The branch's ref when on a branch; otherwise HEAD only.
            return info.getBranch() != null ? Set.of(RefName.ofBranch(info.getBranch())) : Set.of(RefName.HEAD);
        }

        @Override
        public boolean isComplete() {
            return complete;
        }

        @NotNull
        @Override
        public Collection<ModelNode> getNodes() {
            return nodes.values();
        }

        @NotNull
        @Override
        public List<ModelEntry> getEntries() {
            // A new list on each call: all entries in node insertion order.
            final List<ModelEntry> all = new ArrayList<>();
            entries.values().forEach(all::addAll);
            return all;
        }

        @Override
        public String toString() {
            return ModelResult.describe(this);
        }
    }
}
