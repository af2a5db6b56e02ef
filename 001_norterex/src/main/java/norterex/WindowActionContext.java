package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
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
    @NotNull
    private final Supplier<FileSelection> files;
    @NotNull
    private final RepositorySelection node;
    @NotNull
    private final Supplier<List<StashEntry>> stashes;

    /**
     * @param repo      the repository as read last; null before it is read
     * @param selection the refs selected in the window
     * @param messages  shows hints to the user
     * @param files     the files selected in the window's changes
     * @param stashes   the stashes selected in the window
     * @param runner    runs the window's operations
     * @param node      the window's repository among those the program's windows show
     */
    WindowActionContext(@NotNull AppContext app, @NotNull Supplier<CommentCharProvider> repo, @NotNull Supplier<List<RefName>> selection,
                        @NotNull Consumer<String> messages, @NotNull Supplier<FileSelection> files, @NotNull Supplier<List<StashEntry>> stashes,
                        @NotNull OperationRunner runner, @NotNull RepositorySelection node) {
        this.node = node;
        this.files = files;
        this.stashes = stashes;
        this.app = app;
        this.runner = runner;
        this.repo = repo;
        this.selection = selection;
        this.messages = messages;
        // Built once per context, but the settings and the helper command are read from app on
        // every call, so changes to them show.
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
        // The supplier is asked each time, so the answer follows the current selection.
        return !selection.get().isEmpty();
    }

    @Override
    public boolean isMultiSelect() {
        return selection.get().size() > 1;
    }

    @Override
    public boolean isBranchesView() {
        // This context always stands for the refs view.
        return true;
    }

    @Override
    public boolean isMerging() {
        final CommentCharProvider current = repo.get();
        // A repository that has not been read yet counts as not merging.
        return current != null && current.state() == RepoState.MERGE;
    }

    @Override
    public boolean isProcessingCommand() {
        return runner.isRunning();
    }

    @NotNull
    @Override
    public RepositoryStatus getRepositoryStatus() {
        // Available once the repository is read; the second flag also requires that no operation
        // is running.
        return new RepositoryStatus(repo.get() != null, repo.get() != null && !isProcessingCommand());
    }

    @NotNull
    @Override
    public BranchSelection getBranchSelection(boolean refsOnly) {
        // Everything is read once here, so the selection returned does not follow later changes.
        final List<RefName> refs = selection.get();
        final List<StashEntry> selectedStashes = stashes.get();
        final CommentCharProvider current = repo.get();
        final List<BranchState> states = new ArrayList<>();
        final List<RefItem> items = new ArrayList<>();
        if (current != null) {
            // The items are all visible branches of the repository, not only the selected ones;
            // hidden branches are left out.
            current.getRepoRef().getAllRefs().stream().filter(ref -> ref.isBranch() && !ref.isHidden()).forEach(branch -> items.add(new RefItem(branch)));
        }
        final List<RefsTreeNode> nodes = new ArrayList<>();
        // the upstreams as configured now (the repository's snapshot is not read again for a change of the config only)
        final RemoteConfig config = current != null && !refs.isEmpty() ? RemoteConfig.load(current.getPath(), app.getGitExecutable().getRepoConfig()) : null;
        for (RefName ref : refs) {
            // Only local branches are looked up for an upstream; without a config (no repository
            // or no refs), the upstream is null.
            final BranchEntry entry = config != null && ref.isLocal() ? config.findBranchEntry(ref) : null;
            final RefName upstream = entry != null ? entry.getUpstream() : null;
            // current is non-null whenever upstream is, since the config is only loaded with a
            // repository. The last flag says whether the ref and its upstream point to different
            // commits.
            nodes.add(new RefsTreeNode(ref, upstream, current != null && ref.equals(current.getCurrentBranch()),
                                  upstream != null && !Objects.equals(current.getRepoRef().commitOf(ref), current.getRepoRef().commitOf(upstream))));
            // Tags and other non-branch refs get no branch state.
            if (ref.isBranch()) {
                states.add(new BranchState(new RefItem(ref), upstream, null));
            }
        }
        // Without a read repository, the settings directory is given as the repository.
        final ReviewRef repository = current != null ? current : new FileLocation(app.getSettings().getSettingsDir());
        return new BranchSelection() {
            @NotNull
            @Override
            public ReviewRef getRepository() {
                return repository;
            }

            @Override
            public boolean isEmpty() {
                // Empty only when neither refs nor stashes are selected; any selected ref makes
                // this a ref selection rather than a stash selection.
                return refs.isEmpty() && selectedStashes.isEmpty();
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
                return refs.isEmpty() && !selectedStashes.isEmpty();
            }

            @Nullable
            @Override
            public StashEntry getSelectedStash() {
                // Given only when exactly one stash is selected.
                return selectedStashes.size() == 1 ? selectedStashes.getFirst() : null;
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

            @Nullable
            @Override
            public BranchState getSingleBranchState() {
                return states.size() == 1 ? states.getFirst() : null;
            }

            @NotNull
            @Override
            public BranchesModel getBranchesModel() {
                // A new model over the same items on each call.
                return new BranchesModel(items);
            }

            @NotNull
            @Override
            public List getNodes() {
                return nodes;
            }

            @NotNull
            @Override
            public List getTagNodes() {
                return nodes.stream().filter(node -> node.getRef().isTag()).toList();
            }

            @Nullable
            @Override
            public RefsTreeNode getSingleRefNode() {
                return nodes.size() == 1 ? nodes.getFirst() : null;
            }

            @NotNull
            @Override
            public RefsTreeNode getFirstRefNode() {
                // List.getFirst throws on an empty list, so callers must make sure a ref is
                // selected.
                return nodes.getFirst();
            }

            @NotNull
            @Override
            public BranchNameValidator getNameValidator() {
                // Collects the short names of the local branches at the time the validator is
                // asked for.
                final Set<String> names = new HashSet<>();
                if (current != null) {
                    current.getRepoRef().getBranches().stream().filter(RefName::isLocal).forEach(branch -> names.add(branch.getShortName()));
                }
                return new BranchNameValidator(names);
            }
        };
    }

    @Nullable
    @Override
    public CommentCharProvider getCommit() {
        return repo.get();
    }

    @NotNull
    @Override
    public RepositorySelection getRepositorySelection() {
        return node;
    }

    @NotNull
    @Override
    public FileSelection getFileSelection() {
        return files.get();
    }

    @NotNull
    @Override
    public FallbackSelection getFallbackSelection() {
        // Available only when the repository is read and has a current branch.
        return () -> repo.get() != null && repo.get().getCurrentBranch() != null;
    }

    @Override
    public boolean checkSelection(@Nullable String message, boolean refsOnly, boolean multipleAllowed, boolean tagsAllowed) {
        final List<RefName> refs = selection.get();
        // Requires at least one ref; more than one only if multipleAllowed, and tags only if
        // tagsAllowed. The message is shown only on a mismatch, and only if one is given.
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
        // A fresh instance on each call, in the default locale's date-time style, so no instance
        // is shared between callers.
        return DateFormat.getDateTimeInstance();
    }

    @Nullable
    @Override
    public AskPassSource getState() {
        // The state gives out only the app.
        return () -> app;
    }

    @NotNull
    @Override
    public OperationRunner getRunner() {
        return runner;
    }
}
