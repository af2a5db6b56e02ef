/*
 * Supplies the push that follows a commit when pushing is selected. createPusher resolves the
 * source entry for the target branch, and the Pusher it returns submits a git push of the new
 * commit on a TaskQueue. Target, root, ref snapshot, repository ref and push options are all fixed
 * when setSelection builds the provider.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommitPushProvider implements PushProvider {
    final PushTarget target;
    final CommentCharProvider commit;
    final RefSnapshot commitKind;
    final ReviewRef ref;
    final PushOptions pushOptions;
    final CommitController owner;

    CommitPushProvider(CommitController commitController, PushTarget pushTarget, CommentCharProvider committable, RefSnapshot refs, ReviewRef header, PushOptions pushOptions) {
        owner = commitController;
        target = pushTarget;
        commit = committable;
        commitKind = refs;
        ref = header;
        this.pushOptions = pushOptions;
    }

    @Override
    @Nullable
    public Pusher createPusher() {
        // A null source makes createPusher return null, and executeCommit then returns without
        // committing.
        RefEntry source = CommitController.resolveSource(target.ref, commit, commitKind, target.entry, owner.context);
        if (source == null) {
            return null;
        }
        return q -> push(q,
                ref,
                target.ref,
                source,
                target.newBranch,
                pushOptions.getRemote(),
                pushOptions.getOptions(),
                owner.context);
    }

    /** The snapshot's entry of the branch to push from; null if the refs lack it. */
    @Nullable
    static ResolveResult resolve(@NotNull RefName source, @NotNull CommentCharProvider repository, @NotNull RefSnapshot refs, @Nullable Object hint,
                                 @NotNull DialogResultHandler handler) {
        final RefEntry entry = refs.getEntry(source);
        return entry != null ? new ResolveResult(entry) : null;
    }

    /**
     * Pushes the branch after its commit: to its upstream, or as a new branch of the remote (the given one, else the
     * default) that then becomes its upstream.
     */
    private void push(@NotNull ObjectId commit, @NotNull ReviewRef repository, @NotNull RefName branch, @NotNull RefEntry target, boolean newBranch,
                      @Nullable String remote, @NotNull List<String> options, @NotNull DialogResultHandler handler) {
        final RefName upstream = target.getRefName();
        // The target parameter is the resolved source entry, and its ref name serves as the
        // upstream. An existing branch with a remote upstream pushes to that upstream's remote and
        // branch name. A new branch, or one whose upstream is not remote, pushes under the local
        // branch name to the given remote.
        final String remoteName = !newBranch && upstream.isRemote() ? upstream.getRemoteName() : remote;
        final String targetBranch = !newBranch && upstream.isRemote() ? upstream.getBranchName() : branch.getBranchName();
        final AppContext app = owner.services.getBranchSource();
        new TaskQueue(app.getExecutor(), app, handler).submit((environment, mode, cancelToken, dialogs) -> {
            try (TrailerContext context = environment.createClientEnvironment(repository)) {
                final RemoteConfig remotes = RemoteConfig.fromConfig(context.getRepoHandle().getConfigReader());
                // The remote is the named one if a name is given, else the default push remote,
                // else the result of findOrigin.
                final RemoteEntry remoteEntry = remoteName != null ? remotes.findRemoteByName(remoteName)
                                                : remotes.getDefaultPushRemote() != null ? remotes.getDefaultPushRemote() : remotes.findOrigin();
                if (remoteEntry == null) {
                    // The task returns a callback to run with the result, or null on success; with
                    // no remote the callback shows a message and nothing is pushed.
                    return result -> ErrorReporter.showMessage("sgCommitPushNoRemote", "Push", "There is no remote to push to.", null, true, result);
                }
                // The refspec maps the commit id onto the full ref name of the target branch.
                context.getRemoteOperations().push(remoteEntry, List.of(RefSpec.of(commit.getName(), RefName.ofBranch(targetBranch).getName(), false)),
                                                   TagOption.off, false, newBranch, options, ProcessOutputListener.DEFAULT, mode);
                return null;
            } catch (GitException e) {
                // Git failures are reported through the returned callback.
                return result -> ErrorReporter.report(e, true, result);
            }
        });
    }
}
