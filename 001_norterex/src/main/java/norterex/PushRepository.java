package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository as Push or Force Push of its window takes it: its checked out branch goes to its upstream, or as a new
 * branch to the default push remote (then its upstream). A push that would replace remote commits is refused unless the
 * preferences allow force pushes, and then asked for first ({@link ForcePushDialogs}).
 */
final class PushRepository implements RepositoryNode {

    @NotNull
    final AppContext app;
    @NotNull
    private final Path root;
    /**
     * Only decides how the force-push check runs and whether the action is visible.
     */
    private final boolean force;
    @Nullable
    private AbstractPushHandler handler;

    private PushRepository(@NotNull AppContext app, @NotNull Path root, boolean force) {
        this.app = app;
        this.root = root;
        this.force = force;
    }

    /** Push and Force Push (shown where the preferences allow it) for the window's Branch menu. */
    @NotNull
    static JiraPushPlugin createMenu(@NotNull AppContext app, @NotNull Path root, @NotNull SettingsStore settings, @NotNull CacheStore cache) {
        // Both actions share the root and, once it is built, the same plugin as handler.
        final PushRepository push = new PushRepository(app, root, false);
        final PushRepository forcePush = new PushRepository(app, root, true);
        final JiraPushPlugin plugin = new JiraPushPlugin(push.createAction("Push"), forcePush.createAction("Force Push"), repository -> {
            // The plugin's target is the current branch's remote target, or null with a detached
            // HEAD.
            final RemoteConfig remotes = RemoteConfig.load(repository.getPath(), app.getGitExecutable().getRepoConfig());
            return remotes.getCurrentBranch() != null ? remotes.mapToTarget(remotes.getCurrentBranch()) : null;
        }, settings, cache);
        // Set after construction, since the plugin needs both actions first.
        push.handler = plugin;
        forcePush.handler = plugin;
        return plugin;
    }

    @NotNull
    private ChangeAction createAction(@NotNull String name) {
        return new ChangeAction(name) {
            @Override
            protected void perform() {
                // A menu push covers this repository only, with no selection and a model that
                // chooses no entry.
                final PushRequest request = new PushRequest(Set.of(PushRepository.this), ItemList.EMPTY, () -> null);
                // Without a handler, or when it declines, the plain push runs with no callback.
                if (handler != null && handler.shouldHandlePush(request)) {
                    handler.executePush(request);
                } else {
                    push(null);
                }
            }

            @Override
            public boolean isVisible() {
                // Force Push shows only while push.allowForce is on; Push always shows.
                return !force || new PushPreferences().isForcePushAllowed();
            }
        };
    }

    /** Pushes the checked out branch; once it is pushed, {@code pushed} gets the repository and the branch (in the background). */
    void push(@Nullable BiConsumer<CommitMessageEditor, RefName> pushed) {
        final DialogResultHandler dialogs = app.getDialogHandler();
        // The check covers HEAD only; the push then runs in the background, forced where the check
        // requires it.
        ForcePushDialogs.create(Map.of(this, List.of(RefName.HEAD)), true, app, new PushPreferences(), app.getExecutor())
                .run(true, force, info -> TaskRunner.run((mode, cancelToken) -> {
                    try (TrailerContext git = app.createClientEnvironment(this)) {
                        final CommitMessageEditor repo = git.getRepoHandle();
                        final RefName branch = repo.getCurrentBranch();
                        // A detached HEAD has no branch name to push, so the task fails here.
                        if (branch == null) {
                            throw new GitException("HEAD is detached: there is no branch to push.");
                        }
                        final RemoteConfig remotes = RemoteConfig.fromConfig(repo.getConfigReader());
                        final TrackingInfo upstream = remotes.getTracking(branch);
                        final CacheRequest targets = remotes.resolvePushTargets(branch, null, false, true);
                        // The upstream's remote comes first, then the resolved push target, then
                        // origin.
                        final RemoteEntry remote = upstream != null ? remotes.findRemoteByName(upstream.getBaseRef().getRemoteName())
                                                   : targets != null ? (RemoteEntry) targets.second : remotes.findOrigin();
                        if (remote == null) {
                            throw new GitException("There is no remote to push to.");
                        }
                        // Goes to the upstream's branch, or to a remote branch of the same name.
                        final String target = upstream != null ? upstream.getRemoteBranch() : branch.getBranchName();
                        // Tags are not pushed; without an upstream, this push sets one.
                        final PushResult result = git.getRemoteOperations().push(remote, List.of(RefSpec.of(branch.getName(), RefName.ofBranch(target).getName(), false)),
                                                                                 TagOption.off, info.isForceRequired(), upstream == null, null,
                                                                                 ProcessOutputListener.DEFAULT, mode);
                        // Any rejected ref fails the task, and the callback is then not called.
                        if (!result.getRejectedRefs().isEmpty()) {
                            throw new GitException(result.buildErrorMessage());
                        }
                        if (pushed != null) {
                            // Runs on the background task, only after a push with no rejected
                            // refs.
                            pushed.accept(repo, branch);
                        }
                        return null;
                    }
                }, app.getExecutor(), PushUi.getTitle(), false, false, dialogs), dialogs);
    }

    @NotNull
    @Override
    public Path getPath() {
        return root;
    }

    @Override
    public boolean isOpenOnlyHere() {
        return true;
    }

    @Override
    public boolean isRemoved() {
        // Counts as removed once the root is no longer a directory.
        return !Files.isDirectory(root);
    }
}
