package norterex;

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
        RefEntry source = CommitController.resolveSource(target.ref, commit, commitKind, target.entry, owner.context);
        if (source == null) {
            return null;
        }
        return q -> RefResolver.push(q,
                ref,
                target.ref,
                source,
                target.newBranch,
                pushOptions.getRemote(),
                pushOptions.getOptions(),
                owner.context);
    }
}
