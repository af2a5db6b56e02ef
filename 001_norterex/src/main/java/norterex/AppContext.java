package norterex;

import com.miratra.norterex.transport.askpass.CredentialHelperInjector;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;


import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's context, made once at the start: settings and preferences, the background executor,
 * the git executable every command runs, and who answers the dialogs.
 */
public class AppContext implements AutoCloseable, CacheStore, ExecutionContext, EnvironmentFactory {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.app");

    @NotNull
    private final Settings settings = new Settings();
    @NotNull
    private final PreferenceStore preferences = new PreferenceStore();

    private final Formatting formatting = new Formatting();
    @NotNull
    private final ExecutorService executor;
    @NotNull
    private final GitExecutable gitExecutable;
    @NotNull
    private final DialogResultHandler dialogHandler;
    /** Holds the licence the program runs with; set after the licence check. */
    @Nullable
    private ActivationManager licenseManager;
    /** The managers of the open repositories, by root. */
    private final Map<Path, RepositoryModelManager> repositories = new HashMap<>();
    private final List<EventBus> watches = new ArrayList<>();
    /** The store files opened, each by one store. */
    private final Set<Path> stores = new HashSet<>();
    /** The repositories and working trees the windows show. */
    private final RepositoryStore repositoryStore = new RepositoryStore();
    @Nullable
    private PasswordStoreManager passwordStore;
    @Nullable
    private DevOpsCredentialStore credentialStore;
    @Nullable
    private HostingProviders hostingProviders;

    public AppContext(@NotNull DialogResultHandler dialogHandler) {
        this.dialogHandler = dialogHandler;
        final AtomicInteger threads = new AtomicInteger();
        this.executor = Executors.newCachedThreadPool(runnable -> {
            final Thread thread = new Thread(runnable, "norterex-worker-" + threads.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        this.gitExecutable = new GitExecutable(findGit(), executor, new ProcessFactory(this::createCredentialInjector),
                executable -> LOG.debug("Running " + executable.getPath()), false);
    }

    @NotNull
    public Settings getSettings() {
        return settings;
    }

    @NotNull
    public PreferenceStore getPreferences() {
        return preferences;
    }

    @NotNull
    public RepositoryStore getRepositoryStore() {
        return repositoryStore;
    }

    @NotNull
    public ProxySettings getProxySettings() {
        return ProxySettings.fromPreferences();
    }

    /** Runs the program's background work. */
    @NotNull
    public ExecutorService getExecutor() {
        return executor;
    }

    @NotNull
    public GitExecutable getGitExecutable() {
        return gitExecutable;
    }

    @Nullable
    public ActivationManager getLicenseManager() {
        return licenseManager;
    }

    public void setLicenseManager(@NotNull ActivationManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /** The licence the licence manager holds; a failure if there is none. */
    @NotNull
    public License getLicense() {
        return Check.notNull(Check.notNull(licenseManager).getCurrentLicense());
    }

    @NotNull
    public Formatting getFormatting() {
        return formatting;
    }

    @NotNull
    public DialogResultHandler getDialogHandler() {
        return dialogHandler;
    }

    /** Whether checkouts confirm a changed submodule configuration. */
    @NotNull
    public Checkable getCheckable() {
        return settings.getCheckable();
    }

    /** The secrets (passwords, tokens), kept under the master password in the settings directory. */
    @NotNull
    public synchronized PasswordStoreManager getPasswordStore() {
        if (passwordStore == null) {
            try {
                passwordStore = PasswordStoreManager.open(settings.getSettingsDir().resolve("passwords"));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read the password store", e);
            }
        }
        return passwordStore;
    }

    /** The servers' passwords, client certificates and accepted certificate fingerprints. */
    @NotNull
    @Override
    public synchronized CredentialStore getCredentialStore() {
        if (credentialStore == null) {
            credentialStore = DevOpsCredentialStore.create(settings.getSettingsDir().resolve("credentials.yml"), StoreOptions.DEFAULT, getPasswordStore(),
                                                           stores);
        }
        return credentialStore;
    }

    /** The hosting accounts and the fingerprints of their servers' certificates; the provider types are registered first. */
    @NotNull
    public synchronized HostingProviders getHostingProviders() {
        if (hostingProviders == null) {
            final ProxySettings proxy = getProxySettings();
            final TrackedStore secrets = NullTrackedStore.INSTANCE;
            final HostDescriptor host = new HostDescriptor(new AccountFingerprints());
            final SettingsStore environment = new WindowActionEnvironment(this, settings.getSettingsDir(), AppInfo.getName());
            HostingProviders.registerProviders(host, AssemblaHosting.create(proxy, secrets),
                                               BeanstalkHosting.create(proxy, secrets), CodebaseHosting.create(proxy, secrets),
                                               UnfuddleHosting.create(proxy, secrets), GitHubCloudProvider.create(proxy, secrets, host, host.getFingerprints(), environment),
                                               GitHubEnterpriseProvider.create(proxy, secrets, host, host.getFingerprints(), environment),
                                               BitbucketServerHosting.create(proxy, secrets, host, host.getFingerprints()), BitbucketHostType.hostType,
                                               GitLabService.create(proxy, secrets, host, host.getFingerprints()),
                                               GitLabSelfHostedService.create(proxy, secrets, host, host.getFingerprints()));
            hostingProviders = HostingProviders.create(settings.getSettingsDir(), StoreOptions.DEFAULT, getPasswordStore(), Telemetry.LOG, stores);
        }
        return hostingProviders;
    }

    /** The name under which the program's operations are logged. */
    @NotNull
    @Override
    public String getLogName() {
        return AppInfo.getName();
    }

    /** The credential helper git is given for the program's commands (preference {@code git.credentialHelper}). */
    @NotNull
    @Override
    public String getHelperCommand() {
        return Preferences.getString("git.credentialHelper", "cache");
    }

    /** Opens the repository for git commands run with the program's git executable. */
    @NotNull
    @Override
    public TrailerContext createClientEnvironment(@NotNull ReviewRef repository) {
        return new TrailerContext(gitExecutable, repository.getPath());
    }

    /**
     * The manager of the model of the repository that holds the directory. The first time, it opens the repository: its
     * model is registered and read in the background, and changes to its directories are watched. Call on the UI thread.
     */
    @NotNull
    public synchronized RepositoryModelManager getRepositoryManager(@NotNull Path directory) throws GitException {
        final Path root = ConfigReader.findRoot(directory, gitExecutable.getRepoConfig());
        if (root == null) {
            throw new GitException("Not a Git repository: " + directory);
        }
        RepositoryModelManager manager = repositories.get(root);
        if (manager == null) {
            manager = openRepository(root);
            repositories.put(root, manager);
        }
        return manager;
    }

    @Override
    public void close() {
        synchronized (this) {
            watches.forEach(EventBus::close);
            watches.clear();
            repositories.clear();
        }
        executor.shutdownNow();
    }

    @NotNull
    private RepositoryModelManager openRepository(@NotNull Path root) {
        final Repositories wiring = new Repositories(root, Display.getCurrent());
        final EventBus watch = new EventBus(wiring::changed);
        watches.add(watch);
        final RepositoryModelManager manager = new RepositoryModelManager(wiring, wiring, watch, wiring, wiring, new RefreshQueue(executor));
        wiring.manager = manager;
        manager.setChangeHandler(wiring);
        final RepoModel model = RepoModel.create(root, wiring);
        manager.registerModel(model);
        manager.setActiveModel(model);
        manager.applyChange(model.getRootPath());
        return manager;
    }

    /** The fingerprints kept with the hosting accounts, for the provider types registered before the accounts are read. */
    private final class AccountFingerprints implements FingerprintStore {
        @Nullable
        @Override
        public String getFingerprint(@NotNull String host) {
            return getHostingProviders().getFingerprint(host);
        }

        @Override
        public void setFingerprint(@NotNull String host, @NotNull String fingerprint) {
            getHostingProviders().setFingerprint(host, fingerprint);
        }
    }

    /**
     * How the program runs a repository's model manager: it reads new model states with the {@link ModelRefresher},
     * updates the views on the UI thread, and takes changes that the file system watch noticed.
     */
    private final class Repositories implements RepoContext, ModelFactory, Updater, Cleaner, ChangeHandler, ModelListener {
        @NotNull
        private final Path root;
        @Nullable
        private final Display display;
        @NotNull
        private final ModelRefresher refresher;
        private final Set<ChangeItem> changes = new LinkedHashSet<>();
        private RepositoryModelManager manager;

        Repositories(@NotNull Path root, @Nullable Display display) {
            this.root = root;
            this.display = display;
            final LogStore log = (repository, ref, commit) -> LOG.debug(repository + ": " + ref + " at " + commit);
            this.refresher = new ModelRefresher(RepoStore.create(new StatusOptions()), RepoFactory.create(gitExecutable.getRepoConfig()),
                                                NodeCacheRegistry.getInstance(), gitExecutable, executor, false, DataProvider.NONE, false,
                                                Settings2.DEFAULT, log);
        }

        @NotNull
        @Override
        public Path getRoot() {
            return root;
        }

        @NotNull
        @Override
        public RepoModel createModel(@NotNull RepoModel current, @NotNull Collection changedPaths, @NotNull CancelToken cancelToken) throws ModelException {
            final RepoModel opened = current.getRepoPaths() == null ? refresher.refresh(current, this) : current;
            final List<PathScope> scopes = new ArrayList<>();
            for (Object path : changedPaths) {
                scopes.add(new PathScope(((RevisionPath) path).getRevision(), ScanMode.RECURSIVE));
            }
            if (scopes.isEmpty()) {
                scopes.add(new PathScope(UrlBuilder.ROOT, ScanMode.RECURSIVE));
            }
            return refresher.refreshAll(opened, RepoModel.DEFAULT_FILTER, this, true, scopes, cancelToken);
        }

        @Override
        public void execute(@NotNull Runnable command) {
            if (display != null && !display.isDisposed()) {
                // a closed context's updates that are still queued on the shared display are dropped
                display.asyncExec(() -> {
                    if (!executor.isShutdown()) {
                        command.run();
                    }
                });
            }
        }

        @Override
        public void requestUpdate() {
            manager.refreshTask.schedule();
        }

        @Override
        public void clean() {
            final List<RepoKey> open = new ArrayList<>();
            synchronized (AppContext.this) {
                for (RepositoryModelManager each : repositories.values()) {
                    for (Object model : each.getModels()) {
                        final RepoPaths paths = ((RepoModel) model).getRepoPaths();
                        if (paths != null && !((RepoModel) model).isDetached()) {
                            open.add(paths.getId());
                        }
                    }
                }
            }
            NodeCacheRegistry.getInstance().retainAll(open);
        }

        @NotNull
        @Override
        public synchronized Collection getChanges() {
            return new ArrayList<>(changes);
        }

        @Override
        public synchronized void applyChanges(@NotNull Set applied) {
            changes.removeAll(applied);
        }

        @Override
        public void refresh(@NotNull RepoModel model) {
            manager.dispatchEvent(new ModelEvent(model, ModelEvent.Kind.UPDATED));
        }

        /** A change the watch noticed below the root (on the UI thread). */
        void changed(@NotNull Path changedRoot) {
            synchronized (this) {
                changes.add(new NoticedChange(changedRoot));
            }
            manager.applyChange(RevisionPath.ofRef(new FileLocation(changedRoot)));
        }
    }

    /** A change made in a repository's directories outside the program's own refreshes. */
    private record NoticedChange(@NotNull Path getPath) implements ChangeItem {
        @Override
        public boolean isCommitted() {
            return false;
        }

        @Override
        public boolean isStashed() {
            return false;
        }

        @Override
        public boolean isLocal() {
            return true;
        }

        @Override
        public boolean isModified() {
            return true;
        }
    }

    /**
     * Makes git ask the program for the credentials of a run on a remote reached over HTTP(S); none for other remotes.
     */
    @Nullable
    private TransportInjector createCredentialInjector(@NotNull Path workDir, @NotNull ExecutionOptions options) {
        ExecutionOptions resolved = options;
        if (options.getUrl() == null) {
            try {
                resolved = RemoteExecutionOptions.resolve(workDir, new RemoteName(Check.notNull(options.getRemoteId())), gitExecutable.getRepoConfig());
            } catch (GitException e) {
                return null;
            }
        }
        final String scheme = Check.notNull(resolved.getUrl()).getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return null;
        }
        // no proxy password is stored
        return new CredentialHelperInjector(workDir, resolved, () -> workDir, this, getHostingProviders(), gitExecutable.getRepoConfig(), settings,
                                            getProxySettings(), () -> null, dialogHandler, false);
    }

    /** The git executable: preference {@code git.executable}, else the first {@code git} on the PATH; null if there is none. */
    @Nullable
    private static Path findGit() {
        final String configured = Preferences.getString("git.executable", null);
        if (configured != null && !configured.isBlank()) {
            return Path.of(configured);
        }
        final String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (!dir.isEmpty()) {
                    final Path git = Path.of(dir, Platform.isWindows() ? "git.exe" : "git");
                    if (Files.isExecutable(git)) {
                        return git;
                    }
                }
            }
        }
        return null;
    }
}
