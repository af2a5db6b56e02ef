package norterex;

import org.jetbrains.annotations.NotNull;

/** Rejects (closes) a hosted pull request. */
final class RejectPullRequestAction extends ChangeAction {

    @NotNull
    private final Commentable request;
    @NotNull
    private final RepoSource source;
    @NotNull
    private final SettingsStore context;
    @NotNull
    private final TaskRequest rules;
    @NotNull
    private final AppContext settings;
    @NotNull
    private final ModelSource service;
    @NotNull
    private final Runnable log;

    RejectPullRequestAction(@NotNull Commentable request, @NotNull RepoSource source, @NotNull SettingsStore context, @NotNull TaskRequest rules,
                            @NotNull AppContext settings, @NotNull ModelSource service, @NotNull ProviderNaming naming, @NotNull Runnable log) {
        // The action's name is fixed at construction from the provider's title.
        super("Reject " + naming.getTitle());
        this.request = request;
        this.source = source;
        this.context = context;
        this.rules = rules;
        this.settings = settings;
        this.service = service;
        this.log = log;
    }

    @Override
    protected void perform() {
        // log runs first, so it runs even if building or running the reject operation throws.
        log.run();
        // The reject operation is built anew each time the action is performed and runs under the
        // action's name.
        PullRequestProvider.runAction(context, source, request.getInfo().getTarget().getRepository(), rules,
                                      service.rejectPullRequest(request, null, source, rules, settings, context.getDialogHandler()), getName());
    }
}
