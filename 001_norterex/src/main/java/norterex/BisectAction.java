package norterex;

import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of the bisect menus: start a bisect (only while none runs), or mark a commit good or bad (only while one runs):
 * HEAD from the main window's Bisect menu, the selected commit from the log's menu.
 */
final class BisectAction extends ChangeAction {

    /** Null to start a bisect, else whether the commit is marked good. */
    @Nullable
    private final Boolean good;
    /** The commit to mark; null for HEAD. */
    @Nullable
    private final Supplier<ObjectId> commit;
    @NotNull
    private final Supplier<CommentCharProvider> repo;
    @NotNull
    private final SettingsStore settings;

    private BisectAction(@NotNull String name, @Nullable Boolean good, @Nullable Supplier<ObjectId> commit, @NotNull Supplier<CommentCharProvider> repo,
                         @NotNull SettingsStore settings) {
        super(name);
        this.good = good;
        this.commit = commit;
        this.repo = repo;
        this.settings = settings;
    }

    /** Adds Start, Mark Good and Mark Bad to the window's Bisect menu and to the log's menu; the commit a step names is selected in the log. */
    static void addTo(@NotNull MenuBuilder menu, @NotNull LogGraphView log, @NotNull Supplier<CommentCharProvider> repo,
                      @NotNull WindowActionEnvironment settings) {
        // The log is handed to the window's settings before any entry is built.
        settings.setLog(log);
        final BisectAction start = new BisectAction("Start Bisect...", null, null, repo, settings);
        // Null unless exactly one commit is selected, which disables the log's mark entries.
        final Supplier<ObjectId> selected = () -> {
            final List<ObjectId> commits = log.getSelectedCommits();
            return commits.size() == 1 ? commits.getFirst() : null;
        };
        menu.add(start);
        menu.add(new BisectAction("Mark HEAD as Good", true, null, repo, settings));
        menu.add(new BisectAction("Mark HEAD as Bad", false, null, repo, settings));
        log.getCommitMenu().addSeparator();
        // The same Start entry is shared by both menus, so both enable and disable together.
        log.getCommitMenu().add(start);
        log.getCommitMenu().add(new BisectAction("Mark as Good", true, selected, repo, settings));
        log.getCommitMenu().add(new BisectAction("Mark as Bad", false, selected, repo, settings));
    }

    @Override
    protected boolean isEnabled() {
        final CommentCharProvider info = repo.get();
        // No repository, or a command still running in the window's queue, disables every bisect
        // entry.
        if (info == null || settings.getCommandQueue().isProcessingCommand()) {
            return false;
        }
        // Start is enabled only outside a bisect; marking is enabled only inside one, and for the
        // log's entries only with one commit selected.
        return good == null ? !BisectHelper.isBisecting(info) : BisectHelper.isBisecting(info) && (commit == null || commit.get() != null);
    }

    @Override
    protected void perform() {
        final CommentCharProvider info = repo.get();
        if (good == null) {
            BisectHelper.confirmBisectStart(info, settings);
        } else if (good) {
            // A null commit marks HEAD.
            BisectHelper.markGood(commit != null ? commit.get() : null, info, settings);
        } else {
            BisectHelper.markBad(commit != null ? commit.get() : null, info, settings);
        }
    }
}
