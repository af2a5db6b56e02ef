package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a repository window gives the actions of its menus: the refs selected in its refs view, the repository's state, its runner. */
final class WindowActionContext implements ActionContext {

    @NotNull
    private final AppContext app;
    @NotNull
    private final OperationRunner runner;
    @NotNull
    private final Supplier<CommentCharProvider> repo;
    @NotNull
    private final Supplier<List<RefName>> selection;
    @NotNull
    private final Consumer<String> messages;
    @NotNull
    private final CacheStore cacheStore;

    /**
     * @param repo      the repository as read last; null before it is read
     * @param selection the refs selected in the window
     * @param messages  shows hints to the user
     */
    WindowActionContext(@NotNull AppContext app, @NotNull Supplier<CommentCharProvider> repo, @NotNull Supplier<List<RefName>> selection,
                        @NotNull Consumer<String> messages) {
        this.app = app;
        this.runner = new OperationRunner(app);
        this.repo = repo;
        this.selection = selection;
        this.messages = messages;
        this.cacheStore = new CacheStore() {
            @NotNull
            @Override
            public Settings getSettings() {
                return app.getSettings();
            }

            @NotNull
            @Override
            public String getLogName() {
                return "norterex.window";
            }

            @NotNull
            @Override
            public String getHelperCommand() {
                return app.getHelperCommand();
            }
        };
    }

    @NotNull
    @Override
    public CacheStore getCacheStore() {
        return cacheStore;
    }

    @Override
    public boolean hasSelection() {
        return !selection.get().isEmpty();
    }

    @Override
    public boolean isMultiSelect() {
        return selection.get().size() > 1;
    }

    @Override
    public boolean isBranchesView() {
        return true;
    }

    @Override
    public boolean isMerging() {
        final CommentCharProvider current = repo.get();
        return current != null && current.state() == RepoState.MERGE;
    }

    @Override
    public boolean isProcessingCommand() {
        return runner.isRunning();
    }

    @NotNull
    @Override
    public BranchSelection getBranchSelection(boolean refsOnly) {
        final List<RefName> refs = selection.get();
        final CommentCharProvider current = repo.get();
        final List<BranchState> states = new ArrayList<>();
        final List<RefItem> items = new ArrayList<>();
        for (RefName ref : refs) {
            items.add(new RefItem(ref));
            if (ref.isBranch()) {
                states.add(new BranchState(new RefItem(ref), current != null && ref.isLocal() ? current.getRepoRef().getUpstream(ref) : null, null));
            }
        }
        final ReviewRef repository = current != null ? current : new FileLocation(app.getSettings().getSettingsDir());
        return new BranchSelection() {
            @NotNull
            @Override
            public ReviewRef getRepository() {
                return repository;
            }

            @Override
            public boolean isEmpty() {
                return refs.isEmpty();
            }

            @Override
            public boolean isRefSelection() {
                return !refs.isEmpty();
            }

            @Override
            public boolean isSingleRef() {
                return refs.size() == 1;
            }

            @Override
            public boolean isTagSelection() {
                return !refs.isEmpty() && refs.stream().allMatch(RefName::isTag);
            }

            @Override
            public boolean isStashSelection() {
                return false;
            }

            @Override
            public boolean isWorkingTreeSelection() {
                return false;
            }

            @Override
            public boolean hasNonRefNodes() {
                return false;
            }

            @Override
            public boolean hasBranchStates() {
                return !states.isEmpty();
            }

            @NotNull
            @Override
            public List<BranchState> getBranchStates() {
                return states;
            }

            @NotNull
            @Override
            public BranchState getSingleBranchState() {
                Check.isTrue(states.size() == 1, "one branch selected");
                return states.getFirst();
            }

            @NotNull
            @Override
            public BranchesModel getBranchesModel() {
                return new BranchesModel(items);
            }

            @NotNull
            @Override
            public List getNodes() {
                return refs;
            }

            @NotNull
            @Override
            public List getTagNodes() {
                return refs.stream().filter(RefName::isTag).toList();
            }
        };
    }

    @NotNull
    @Override
    public FallbackSelection getFallbackSelection() {
        return () -> repo.get() != null && repo.get().getCurrentBranch() != null;
    }

    @Override
    public boolean checkSelection(@Nullable String message, boolean refsOnly, boolean multipleAllowed, boolean tagsAllowed) {
        final List<RefName> refs = selection.get();
        final boolean suits = !refs.isEmpty() && (multipleAllowed || refs.size() == 1) && (tagsAllowed || refs.stream().noneMatch(RefName::isTag));
        if (!suits && message != null) {
            setMessage(message);
        }
        return suits;
    }

    @Override
    public void setMessage(@Nullable String message) {
        messages.accept(message);
    }

    @NotNull
    @Override
    public DateFormat getDateFormat() {
        return DateFormat.getDateTimeInstance();
    }

    @Nullable
    @Override
    public AskPassSource getState() {
        return null;
    }

    @NotNull
    @Override
    public OperationRunner getRunner() {
        return runner;
    }
}
