package norterex;

import org.jetbrains.annotations.NotNull;

/** The issue texts that the Jira resolution of a window's pushes keeps, by repository. */
final class IssueResolveUi implements IssueTextStoreProvider {

    /**
     * One store per window; the constructor's arguments are not kept.
     */
    private final IssueTextStore texts = new IssueTextStore();

    /** For the window of the settings and stores. */
    IssueResolveUi(@NotNull SettingsStore context, @NotNull CacheStore store) {
    }

    @NotNull
    @Override
    public IssueTextStore getStore() {
        return texts;
    }
}
