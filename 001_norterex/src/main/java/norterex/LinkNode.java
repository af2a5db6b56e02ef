package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens a merge request's page in the web browser. */
final class LinkNode extends ActionLink {

    @NotNull
    private final GitLabRepo request;

    LinkNode(@NotNull GitLabRepo request, @NotNull Commentable entry, @NotNull RepoSource source, @NotNull SettingsStore settings, @NotNull CacheStore cacheStore,
             @NotNull TaskRequest rules, @NotNull AppContext context) {
        // The menu label is built from the request's own text.
        super("Open " + request + " in Browser");
        this.request = request;
    }

    @Override
    protected boolean isEnabled() {
        // The action stays disabled while the request has no web URL.
        return request.getWebUrl() != null;
    }

    @Override
    protected void onSelect() {
        // The URL is read again here; isEnabled has already checked that it is not null.
        Browser.open(Check.notNull(request.getWebUrl()));
    }
}
