/*
 * Locates and runs the Git command-line executable: it derives HOME, PATH, GIT_EXEC_PATH and
 * locale settings for child processes, builds command lines with `-c` overrides, and classifies
 * failed runs. Static helpers find the system config file, read and compare version strings from
 * `git --version` and `git lfs --version`, and read the commit message template. An instance binds
 * one executable path to a process factory, an executor and extra environment variables; each
 * runCommand builds an execution context, composes the environment in execute, runs a
 * ProcessRunner and reports the outcome back to the context. Parsed versions are cached per
 * executable path in a static map shared by all instances, and the config store of the most
 * recently requested executable is kept in a single static cache entry.
 */
package norterex;

import com.sun.jna.Native;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitExecutable {

  /**
   * One logger for general executable events; the statistics logger receives each command's
   * duration from execute.
   */
  private static final Logger executable = LoggerFactory.getLogger("norterex.executable");
  private static final Logger statisticsExecutable = LoggerFactory.getLogger("norterex.statistics.executable");

  /**
   * Computed once at class load; when non-null it wins over every other source in
   * getHomeDirectory, including a HOME already present in a child environment map.
   */
  private static final String defaultHome = getDefaultHomeValue();

  /**
   * When set, runCommand refuses to run unless the resolved version string equals this value
   * exactly; null disables the check.
   */
  public static final String requiredVersion = Preferences.getString("executable.requiredExactVersion", (String)null);

  /**
   * Read on every configureEnvironment call to override the LC_MESSAGES value it chooses.
   */
  private static final com.miratra.q.core.prop.StringProperty localeSetting = new LocaleSetting();
  /**
   * When true, configureEnvironment turns on Git's trace variables for every child process.
   */
  private static final com.miratra.q.core.prop.BooleanProperty traceSetting = new TraceSetting();
  /**
   * When true, setupEnvironment prepends the executable's directory to the child environment's
   * PATH.
   */
  private static final com.miratra.q.core.prop.BooleanProperty gitExecPathSetting = new GitExecPathSetting();

  /**
   * Serializes the evaluation of the error output patterns.
   */
  private static final Object outputLock = new Object();

  /**
   * All patterns are lower-case because execute matches them against lower-cased standard error
   * lines, and each must match a whole line since execute uses matches() rather than find().
   */
  private static final Pattern authFailurePattern = compilePattern("fatal: authentication failed.*");
  private static final Pattern http500Pattern = compilePattern(".*the requested url returned error: 500.*");
  private static final Pattern unableToAccessPattern = compilePattern("fatal: unable to access .* the requested url returned error.*");
  private static final Pattern repoNotFoundPattern = compilePattern("remote: repository not found\\..*");
  private static final Pattern invalidCredentialsPattern = compilePattern("fatal: remote error: invalid username or password.*");
  private static final Pattern badCredentialsPattern = compilePattern(".* bad credentials\ndocs\\: https\\://github\\.com/.*");

  /**
   * Maps an executable path (possibly null, which HashMap allows as a key) to its parsed version
   * string; resolveVersion reads and writes it under the map's own monitor.
   */
  private static final Map versionCache = new HashMap();
  /**
   * Single-entry cache for getConfig holding the key path and the store built for it; volatile so
   * an entry written by one thread is seen by others, and a request for a different path replaces
   * it.
   */
  private static volatile ConfigCacheEntry cachedConfig;

  @Nullable
  private static String getDefaultHomeValue() {
    String defaultProfile = new HomeProvider().getValue();
    if (defaultProfile != null && Platform.isWindows()) {
      defaultProfile = defaultProfile.replace("$USERPROFILE", System.getProperty("user.home"));
    }

    return defaultProfile;
  }

  @Nullable
  public static String buildPathEnv(@Nullable Path gitPath) {
    if (gitPath == null) {
      return null;
    }
    Path gitBin = gitPath.getParent();
    if (gitBin == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    sb.append(PathUtil.toPathString(gitBin));
    Path minGitDir = gitBin.getParent();
    if (minGitDir != null && Platform.isWindows()) {
      String[] extra = new String[] {
          PathUtil.toPathString(minGitDir.resolve("mingw32/bin")),
          PathUtil.toPathString(minGitDir.resolve("mingw64/bin")),
          PathUtil.toPathString(minGitDir.resolve("usr/bin")),
          ""
      };

      // The trailing empty element makes the join end with a path separator, so inserting at index
      // 0 leaves exactly one separator between the extra folders and the bin directory.
      sb.insert(0, String.join(File.pathSeparator, extra));
    }
    return sb.toString();
  }

  @NotNull
  public static Path getDefaultHome() {
    return Path.of(getHomeDirectory(null));
  }

  @NotNull
  public static ConfigStore getConfig(@Nullable Path gitExecutable) {
    ConfigStore config;
    {
      ConfigCacheEntry cached = cachedConfig;
      if (cached == null || !Objects.equals(cached.key, gitExecutable)) {
        Path systemConfig = gitExecutable != null ? findSystemConfigFile(gitExecutable) : null;
        config = ConfigStore.create(getHomeDirectory(null), systemConfig);
        cachedConfig = new ConfigCacheEntry(gitExecutable, config);
      } else {
        config = (ConfigStore)Check.notNull((ConfigStore)cached.value);
      }
    }
    return config;
  }

  /**
   * Changes the map in place: HOME is always written (an existing map HOME is kept only when no
   * default home is configured), GIT_EXEC_PATH may be set for bundled Git layouts, and the
   * executable's directory may be prepended to PATH.
   */
  public static void setupEnvironment(@NotNull Path gitExecutable, @NotNull Map map) {
    final String home = getHomeDirectory((String)map.get("HOME"));
    map.put("HOME", home);
    // The preference defaults to true only when the map has no GIT_EXEC_PATH yet, so an inherited
    // value is kept unless the preference explicitly asks to set it.
    if (Preferences.getBoolean("executable.setGitExecPath", map.get("GIT_EXEC_PATH") == null)) {
      String executablePath = PathUtil.toPathString(gitExecutable);
      // Only bundled layouts qualify, compared lower-cased: a macOS app bundle ending in
      // '.app/contents/resources/git/bin/git' or a Linux path ending in '/git/bin/git'; for
      // '/opt/x/git/bin/git' the exec path becomes '/opt/x/git/bin/libexec/git-core'.
      if ((Platform.isMacOS() && executablePath.toLowerCase().endsWith(".app/contents/resources/git/bin/git")) || (Platform.isLinux() && executablePath.toLowerCase().endsWith("/git/bin/git"))) {
        Path execPath = Paths.get(executablePath).getParent();
        execPath = PathUtil.resolve(execPath, "libexec/git-core");
        if (Files.isDirectory(execPath)) {
          map.put("GIT_EXEC_PATH", PathUtil.toPathString(execPath));
          executable.info("GIT_EXEC_PATH=" + PathUtil.toPathString(execPath));
        } else {
          executable.error("Not setting GIT_EXEC_PATH because '" + PathUtil.toPathString(execPath) + "' is no directory.");
        }
      }
    }
    if (gitExecPathSetting.getValue()) {
      Path binDir = gitExecutable.getParent();
      if (binDir != null) {
        // prependToPath returns the PATH variable's key and the combined value, which are written
        // back into the map.
        Pair gitExecPath = IoUtil.prependToPath(binDir.toString(), map);
        map.put((String)gitExecPath.first, (String)gitExecPath.second);
      } else {
        executable.error("Invalid Git Executable " + gitExecutable);
      }
    }
  }

  /**
   * Reads the commit message template configured as <code>commit.template</code>.
   */
  @Nullable
  public static String readCommitTemplate(@NotNull CommitMessageEditor editor, @Nullable Path gitExecutable) {
    // An empty template setting is turned into null, so it behaves like no template at all.
    final String templatePath = editor.getConfigFile().getValue("commit", null, "template");
    return readCommitTemplate_(LineSplitter.emptyToNull(templatePath), editor, gitExecutable);
  }

  @Nullable
  public static String detectVersion(@Nullable Path gitExecutable, Executor executor) {
    return detectVersion(gitExecutable, executor, 0);
  }

  @Nullable
  public static String detectVersion(@Nullable Path gitExecutable, Executor executor, int timeoutSeconds) {
    if (gitExecutable == null) {
      return null;
    }
    try {
      String versionInfo = readGitVersion(gitExecutable, executor, timeoutSeconds);
      return parseGitVersion(versionInfo);
    } catch (GitNotFoundException | GitProcessException ex) {
      executable.warn("Failed to detect version for Git: " + gitExecutable, ex);
      return null;
    }
  }

  @Nullable
  public static String detectLfsVersion(@Nullable Path gitExecutable, Executor executor, int timeoutSeconds) {
    if (gitExecutable == null) {
      return null;
    }
    try {
      String versionInfo = readLfsVersion(gitExecutable, executor, timeoutSeconds);
      return parseLfsVersion(versionInfo);
    } catch (GitNotFoundException | GitProcessException ex) {
      executable.warn("Failed to detect version for Git LFS: " + gitExecutable, ex);
      return null;
    }
  }

  /**
   * Only checked on Linux; other platforms report true. Loads the shared libcurl library through
   * JNA, reads the int at byte offset 16 of the structure returned by curl_version_info and
   * compares it with a fixed threshold; any failure to load or read yields false.
   */
  public static boolean isLibcurlModern() {
    if (!Platform.isLinux()) {
      return true;
    }
    try {
      CurlLibrary curl = (CurlLibrary)Native.load("libcurl.so.4", CurlLibrary.class);
      int version = curl.curl_version_info(1).getInt(16L);
      LoggerFactory.getLogger("git.test").info("libcurl version: " + Integer.toHexString(version));
      return version >= 473600;
    } catch (UnsatisfiedLinkError e) {
      return false;
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * Forces the next resolveVersion(true) call for any executable to run git again.
   */
  public static void clearVersionCache() {
    versionCache.clear();
  }

  /**
   * Determines whether the given version is less than the second version.
   *
   * @param version        a Git version or <code>null</code>
   * @param referenceVersion a version to compare to
   * @return <code>true</code> if <code>version</code> is not <code>null</code>
   *    and less than <code>referenceVersion</code>
   */
  public static boolean isVersionLess(@Nullable String version, @NotNull String referenceVersion) {
    // Example: isVersionLess("2.28.1", "2.29") is true because the second segments compare as 28 <
    // 29.
    return version != null && compareVersions(version, referenceVersion) < 0;
  }

  /**
   * Determines whether the given version is at least the second version.
   *
   * @param version        a Git version or <code>null</code>
   * @param referenceVersion a version to compare to
   * @return <code>true</code> if <code>version</code> is not <code>null</code>
   *    and at least <code>referenceVersion</code>
   */
  public static boolean isVersionAtLeast(@Nullable String version, @NotNull String referenceVersion) {
    // Example: isVersionAtLeast("2.29.0", "2.29") is true because a version with an extra trailing
    // segment ranks higher in compareVersions.
    return version != null && compareVersions(version, referenceVersion) >= 0;
  }

  /**
   * Determine the user email configured in the user's Git configuration.
   */
  @Nullable
  public static String readUserEmail(@Nullable Path gitExecutable) {
    // Uses the cached store for this executable; config read errors are logged to the startup
    // logger and yield null.
    ConfigStore config = getConfig(gitExecutable);
    try {
      return ConfigReader.getUserConfig(config).getValue("user", null, "email");
    } catch (ConfigException e) {
      LoggerFactory.getLogger("startup").error("error loading user config", e);
      return null;
    }
  }

  /**
   * Builds the three levels as a chain, each created with the previous one as parent, so the user
   * level sits on top of system and super config; no load call happens here, callers such as
   * logConfiguration load the files themselves.
   */
  public static ConfigSet loadConfigs(@NotNull ConfigStore configStore) {
    ConfigFile superConfig = ConfigFile.createSuperConfig(configStore);
    ConfigFile systemConfig = ConfigFile.createSystemConfig(superConfig, configStore);
    ConfigFile userConfig = ConfigFile.createUserConfig(systemConfig, configStore);
    return new ConfigSet(superConfig, systemConfig, userConfig);
  }

  /**
   * May be null; requirePath enforces a configured path only when a command or version read
   * actually needs it.
   */
  private final Path gitExecPath;
  private final Executor additionalExecutor;
  /**
   * Extra variables merged into every child environment in execute before the per-call modifier
   * runs, so the modifier's values win on a clash.
   */
  private final Map environment;
  private final CommandListener commandListener;
  private final ProcessFactory processFactory;
  /**
   * Captured at construction through getConfig, so it stays with this instance even after the
   * static cache moves to another executable path.
   */
  private final ConfigStore config;
  /**
   * When true, every GitArgs-based runCommand requests a serial context regardless of the caller's
   * flag.
   */
  private final boolean forceSerial;

  public GitExecutable(@Nullable Path gitPath, @NotNull Executor additionalExecutor, @NotNull ProcessFactory processFactory, @NotNull CommandListener commandListener, boolean forceSerial) {
    this(gitPath, Collections.emptyMap(), additionalExecutor, processFactory, commandListener, forceSerial);
  }

  /**
   * Calling getConfig here can replace the static config cache entry used by other instances.
   */
  public GitExecutable(@Nullable Path gitPath, @NotNull Map environment, @NotNull Executor additionalExecutor, @NotNull ProcessFactory processFactory, @NotNull CommandListener commandListener, boolean forceSerial) {
    this.gitExecPath = gitPath;
    this.environment = environment;
    this.additionalExecutor = additionalExecutor;
    this.commandListener = commandListener;
    this.processFactory = processFactory;
    this.config = getConfig(gitPath);
    this.forceSerial = forceSerial;
  }

  @Nullable
  public Path getPath() {
    return gitExecPath;
  }

  @NotNull
  public Executor getExecutor() {
    return additionalExecutor;
  }

  public boolean hasPath() {
    return gitExecPath != null;
  }

  /**
   * Determines whether a Git version can be detected for the Git executable.
   *
   * @return <code>true</code> if a version was detected
   * @throws GitNotFoundException if no Git executable is set
   */
  public boolean isInstalled() throws GitProcessException, GitNotFoundException {
    return resolveVersion(true) != null;
  }

  /**
   * Attempts to determine the Git version, using cached version information.
   *
   * @return a version string as described at {@link #resolveVersion},
   *    or <code>null</code> if the Git version is unknown
   * @throws GitNotFoundException if no Git executable is set
   */
  @Nullable
  public String getVersion() throws GitProcessException, GitNotFoundException {
    return resolveVersion(true);
  }

  /**
   * Attempts to determine the Git version.
   *
   * @param cache use cached version information
   * @return a version string like <code>1.8.4</code>, <code>1.7.5</code>;
   *    or <code>null</code> if the Git version is unknown
   * @throws GitNotFoundException if no Git executable is set
   */
  @Nullable
  public synchronized String resolveVersion(boolean cache) throws GitProcessException, GitNotFoundException {
    if (cache) {
      String cachedVersion;
      synchronized (versionCache) {
        cachedVersion = (String)versionCache.get(this.gitExecPath);
      }
      if (cachedVersion != null) {
        return cachedVersion;
      }
    }
    String version = readVersion();
    synchronized (versionCache) {
      if (version == null) {
        versionCache.remove(this.gitExecPath);
        return null;
      }
      versionCache.put(this.gitExecPath, version);
      return version;
    }
  }

  @SneakyThrows
  public synchronized int runCommand(@NotNull GitArgs args, @NotNull Path workcopy, @Nullable Consumer consumer, @NotNull OutputStream output, @NotNull OutputStream errorOutput, @NotNull InputStream input, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken, @NotNull CommandLogger commandLogger, @NotNull List additionalConfig, boolean customSerial) {
    if (this.forceSerial) {
      customSerial = true;
    }
    // The version check runs before the listener is notified and before any process starts, so a
    // mismatch fails without launching the command.
    if (requiredVersion != null) {
      String version = resolveVersion(true);
      if (!Objects.equals(version, requiredVersion)) {
        throw new GitException("Invalid Git Executable Version", "You have set up a Git executable of version '" + version + "', but the required version is '" + requiredVersion + "'. Please update your Git executable in the Preferences.");
      }
    }
    // The listener is notified before requirePath, so it also sees attempts made while no
    // executable is configured.
    this.commandListener.executeCommand(this);
    Path gitExecutable = requirePath();
    final ExecutionContext2 context = this.processFactory.createContext(workcopy, options, customSerial);
    List<String> commandLine = new ArrayList<>();
    commandLine.add(PathUtil.toPathString(gitExecutable));
    for (String config : (List<String>)additionalConfig) {
      commandLine.add("-c");
      commandLine.add(config);
    }
    addConfigArgs(commandLine, context);
    commandLine.addAll(args.getArguments());
    OutputSink stdout = new OutputSink(output);
    // The context's variables are applied first, then setupEnvironment and the fixed Git
    // variables, and the caller's consumer last so it can override any of them.
    return execute(commandLine, workcopy, stdout, errorOutput, input, context, (Consumer<Map>)env -> {
      configureEnvironment(context, env, gitExecPath);
      if (consumer != null) {
        consumer.accept(env);
      }
    }, cancelToken, commandLogger);
  }

  public synchronized int runCommand(@NotNull GitArgs args, @NotNull Path workcopy, @NotNull OutputStream output, @NotNull OutputStream errorOutput, @NotNull InputStream input, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken, @NotNull CommandLogger commandLogger) {
    // Convenience overload without additional config, environment consumer or serial request.
    return runCommand(args, workcopy, null, output, errorOutput, input, options, cancelToken, commandLogger, Collections.emptyList(), false);
  }

  /**
   * Runs the given command list as is, not prefixed by the Git executable; standard output goes to
   * additionalHandler and the stream named output receives standard error.
   */
  public synchronized int runCommand(@NotNull List args, @NotNull Path workcopy, @NotNull OutputSink additionalHandler, @NotNull OutputStream output, @NotNull InputStream input, @Nullable CancelToken cancelToken, @NotNull CommandLogger commandLogger) throws GitException {
    return runCommand(args, workcopy, additionalHandler, output, input, null, cancelToken, commandLogger);
  }

  /**
   * After the standard environment setup, the Git bin directory (plus the MinGW folders on
   * Windows) is prepended to PATH, so programs in those directories can be found by name; the
   * context is never serial here.
   */
  public synchronized int runCommand(@NotNull List args, @NotNull Path workcopy, @NotNull OutputSink additionalHandler, @NotNull OutputStream output, @NotNull InputStream input, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken, @NotNull CommandLogger commandLogger) throws GitException {
    final ExecutionContext2 context = this.processFactory.createContext(workcopy, options, false);
    final String path = buildPathEnv(gitExecPath);
    return execute(args, workcopy, additionalHandler, output, input, context, (Consumer<Map>)env -> {
      configureEnvironment(context, env, gitExecPath);
      if (path != null) {
        Pair gitEnv = IoUtil.prependToPath(path, env);
        env.put((String)gitEnv.first, (String)gitEnv.second);
      }
    }, cancelToken, commandLogger);
  }

  public GitFileLock createLock(@NotNull Path file) {
    return new GitFileLock(this, file);
  }

  /** How working tree scans read file entries with this executable. */
  @NotNull
  public FileEntryInfo getFileEntryInfo() {
    return new FileEntryInfo(this);
  }

  @NotNull
  public ConfigStore getRepoConfig() {
    return this.config;
  }

  /**
   * True only when a cygpath.exe file sits next to the executable.
   */
  public boolean isCygwin() {
    return hasCygpath(gitExecPath);
  }

  /**
   * Example: '2.29.0' and '2.30.1' pass, while '2.28.1' and an unknown (null) version do not.
   */
  public boolean isVersionAtLeast229() throws GitProcessException, GitNotFoundException {
    String version = resolveVersion(true);
    return isVersionAtLeast(version, "2.29");
  }

  /**
   * Logs the raw and parsed version, then for each config level its path and whether the file
   * exists, loading the file when it does; load errors are only logged. Finally every user-config
   * entry is logged with its source file, section, optional subsection, name and effective value.
   */
  public void logConfiguration() throws GitProcessException, GitNotFoundException {
    String version;
    // getRawVersion always runs git, bypassing the cache, while getVersion may answer from the
    // cache; holding the instance monitor keeps both reads from interleaving with resolveVersion
    // on this instance.
    synchronized (this) {
      version = getRawVersion();
      executable.info("Git version is '" + version + "' (" + getVersion() + ").");
    }
    ConfigSet configSet = loadConfigs(config);
    ConfigFile superConfig = configSet.superConfig;
    if (superConfig != null) {
      Path path = superConfig.getFile();
      executable.info("  Super config: " + path + " (" + ((path != null && Files.isRegularFile(path)) ? "exists" : "does not exist") + ")");
      try {
        if (path != null && Files.isRegularFile(path)) {
          superConfig.load();
        }
      } catch (ConfigException e) {
        executable.warn(e.getMessage());
      }
    }
    ConfigFile systemConfig = configSet.systemConfig;
    if (systemConfig != null) {
      Path path = systemConfig.getFile();
      executable.info("  System config: " + path + " (" + ((path != null && Files.isRegularFile(path)) ? "exists" : "does not exist") + ")");
      try {
        if (path != null && Files.isRegularFile(path)) {
          systemConfig.load();
        }
      } catch (ConfigException e) {
        executable.warn(e.getMessage());
      }
    }
    final ConfigFile userConfig = configSet.userConfig;
    Path path = userConfig.getFile();
    executable.info("  User config: " + path + " (" + ((path != null && Files.isRegularFile(path)) ? "exists" : "does not exist") + ")");
    try {
      if (path != null && Files.isRegularFile(path)) {
        userConfig.load();
      }
    } catch (ConfigException e) {
      executable.warn(e.getMessage());
    }
    userConfig.forEachEntry((section, subsection, name, value, file) -> {
      StringBuilder line = new StringBuilder();
      line.append("    ");
      if (file != null) {
        line.append("[");
        line.append(file.toString());
        line.append("] ");
      }
      line.append(section);
      if (subsection != null) {
        line.append(".");
        line.append(subsection);
      }
      line.append(".");
      line.append(name);
      line.append("=");
      // The value is looked up again through userConfig instead of being taken from the callback,
      // so the logged value is the one getValue resolves.
      line.append(userConfig.getValue(section, subsection, name));
      executable.info(line.toString());
    });
  }

  public CommandTask createTask() {
    return new ExecutableCommandTask(this);
  }

  @Nullable
  private CancelChecker toCancelChecker(@Nullable CancelToken cancelToken) {
    if (cancelToken == null) {
      return null;
    }
    return () -> cancelToken.isCancelled();
  }

  @Nullable
  private String readVersion() throws GitProcessException, GitNotFoundException {
    String version = getRawVersion();
    return parseGitVersion(version);
  }

  /**
   * Runs one process and classifies its result: standard output goes to additionalHandler,
   * standard error both to the caller's stream and to an in-memory buffer used for classification.
   * Exit code 0 means success; otherwise the first eleven lines of lower-cased error output are
   * scanned for authentication failures, and any other non-zero code stays failure_other. The raw
   * exit code is returned, and the error kind is reported to the context in finally.
   */
  private int execute(@NotNull List args, @NotNull Path workcopy, @NotNull OutputSink additionalHandler, @NotNull OutputStream output, @NotNull InputStream input, @NotNull ExecutionContext2 context, @NotNull Consumer consumer, @Nullable CancelToken cancelToken, @NotNull CommandLogger commandLogger) throws GitException {
    commandLogger.showExecutedCommand(workcopy, args);
    if (cancelToken != null) {
      // The context's wrapped token replaces the caller's and is the one the runner checks.
      cancelToken = context.wrapCancelToken(cancelToken);
    }
    // Shared environment first, per-call modifier second, so per-call values override the
    // instance-wide ones.
    final Consumer mergedConsumer = (Consumer<Map>)env -> {
      env.putAll(environment);
      consumer.accept(env);
    };
    // The index lock is checked before and after the run: a lock present beforehand is only
    // reported, one still present afterwards is logged with a stack trace and, in debug mode, may
    // fail the call.
    final Path indexLock = workcopy.resolve(".git/index.lock");
    boolean fileAlreadyExisted = Files.isRegularFile(indexLock);
    ErrorKind errorKind = ErrorKind.failure_other;
    try {
      try {
        final ByteArrayOutputStream errorOutput = new ByteArrayOutputStream();
        if (fileAlreadyExisted) {
          String message = PathUtil.toPathString(indexLock) + " already exists";
          executable.warn(message);
          if (Diagnostics.isDebug()) {
            output.write(("error: norterex: " + message + "\n").getBytes(StandardCharsets.UTF_8));
            output.flush();
          }
        }
        ProcessRunner processRunner = new ProcessRunner(args, this.additionalExecutor);
        processRunner.setWorkingDirectory(workcopy);
        processRunner.setEnvironmentModifier(mergedConsumer);
        processRunner.setOutputHandler(additionalHandler);
        processRunner.setErrorHandler(new OutputSink(new TeeStream(output, errorOutput)));
        processRunner.setInput(input);
        processRunner.setContext(context);
        processRunner.setCancelChecker(toCancelChecker(cancelToken));
        long timeBefore = System.currentTimeMillis();
        int returnCode = processRunner.run();
        long timeAfter = System.currentTimeMillis();
        Timing.logDuration(timeBefore, timeAfter, () -> String.join(" ", args), statisticsExecutable);
        // Cancellation is read from the context rather than the token and takes precedence over
        // any exit code.
        boolean cancelled = context.isCancelled();
        if (returnCode != 0 && returnCode != 1) {
          ProcessRunner.logger.info("Exit code is " + returnCode + " (cancelled=" + cancelled + ")");
        }
        if (cancelled) {
          throw new CancelledException();
        }
        if (returnCode == 0) {
          errorKind = ErrorKind.success;
        } else {
          String errorString = errorOutput.toString(StandardCharsets.UTF_8).toLowerCase();
          synchronized (outputLock) {
            int lineIndex = 0;

            Iterable iterable = LineSplitter.split(errorString, "\n", false);
            for (String line : (List<String>)iterable) {
              // An authentication-failed line counts on any of the scanned lines.
              if (authFailurePattern.matcher(line).matches()) {
                errorKind = ErrorKind.failure_authentication;
                break;
              }

              boolean isHttp500 = http500Pattern.matcher(line).matches();
              // The other authentication signs count only on the first two lines (lineIndex 0 or
              // 1) and never on a line that also reports an HTTP 500; e.g. "fatal: unable to
              // access 'repo': the requested url returned error: 403" gives
              // failure_authentication, while the same line with 500 stays failure_other.
              if (lineIndex <= 1 && !isHttp500 && (unableToAccessPattern.matcher(line).matches()
                                                   || repoNotFoundPattern.matcher(line).matches() || invalidCredentialsPattern.matcher(
                  line).matches() || badCredentialsPattern.matcher(line).matches())) {
                errorKind = ErrorKind.failure_authentication;
                break;
              }

              // Lines with indexes 0 to 10 are examined, so at most eleven lines.
              if (++lineIndex > 10) {
                break;
              }
            }
          }
          // With no error text at all, the exit code is logged as the only hint.
          if (errorString.isEmpty()) {
            ProcessRunner.logger.info("Exit code is " + returnCode);
          }
        }
        return returnCode;
      } catch (ProcessException ux) {
        // A process that could not start becomes GitProcessException; other process failures are
        // converted by GitNotFoundException's factory method.
        if (ux instanceof ProcessStartException) {
          throw new GitProcessException(ux);
        }
        throw GitNotFoundException.from(ux);
      } catch (IOException e) {
        throw new GitException(e);
      }
    } finally {
      // Also runs when the process fails to start, throws or is cancelled, in which case the kind
      // reported stays failure_other.
      context.setResult(errorKind);
      if (Files.isRegularFile(indexLock)) {
        String message = PathUtil.toPathString(indexLock) + " is still present after invoking command";
        executable.warn(message + " " + args, new Exception());
        if (Diagnostics.isDebug()) {
          // When the lock existed before the run, debug mode only writes a note to the error
          // stream; when it appeared during the run, the call fails with GitException.
          if (fileAlreadyExisted) {
            try {
              output.write(("error: norterex: " + message + "\n").getBytes(StandardCharsets.UTF_8));
              output.flush();
            } catch (IOException e) {
              executable.error(e);
            }
          } else {
            throw new GitException(message);
          }
        }
      }
    }
  }

  /**
   * Guards every operation that must launch git, failing with a not-configured error when no path
   * was given.
   */
  private Path requirePath() throws GitNotFoundException {
    if (gitExecPath == null) {
      throw GitNotFoundException.notConfigured("git");
    }
    return gitExecPath;
  }

  /**
   * Always runs git, with no timeout, bypassing the version cache.
   */
  private String getRawVersion() throws GitProcessException, GitNotFoundException {
    Path gitExecutable = requirePath();
    return readGitVersion(gitExecutable, this.additionalExecutor, 0);
  }

  /**
   * Compares dot-separated versions segment by segment, numerically when both segments parse as
   * integers and character by character otherwise; a version with an extra segment ranks higher.
   * Example: '2.29.0' vs '2.29' matches 2 and 29, then only the first string has a segment left,
   * so the end positions 6 and 4 decide and the result is positive.
   */
  private static int compareVersions(@NotNull String versionA, @NotNull String versionB) {
    int pos = 0;
    while (pos < versionA.length() || pos < versionB.length()) {
      int hyphenA = findSegmentEnd(versionA, pos);
      int hyphenB = findSegmentEnd(versionB, pos);
      Integer cmp = null;
      // Once versionB has no segment left, its end position lies below pos and the numeric step is
      // skipped.
      if (hyphenA >= pos && hyphenB >= pos) {
        try {
          String sa = versionA.substring(pos, hyphenA);
          String sb = versionB.substring(pos, hyphenB);
          cmp = Comparison.compare(Integer.parseInt(sa), Integer.parseInt(sb));
          if (cmp != 0) {
            return cmp;
          }
        } catch (NumberFormatException ex) {
          executable.error(ex.getMessage());
        }
      }
      if (cmp == null) {
        // Text comparison covers the shorter segment's length; if that prefix is equal, the
        // segment ending earlier ranks lower.
        for (int i = pos; i < Math.min(hyphenA, hyphenB); i++) {
          char ca = versionA.charAt(i);
          char cb = versionB.charAt(i);
          cmp = ca - cb;
          if (cmp != 0) {
            return cmp;
          }
        }
        if (hyphenA != hyphenB) {
          return Comparison.compare(hyphenA, hyphenB);
        }
      }
      // Both versions continue at the position after the first version's segment.
      pos = hyphenA + 1;
    }
    return 0;
  }

  /**
   * Returns the index of the next '.' at or after startPos, or the string length when none
   * follows; e.g. ('2.29.1', 2) gives 4.
   */
  private static int findSegmentEnd(@NotNull String version, int startPos) {
    int posHyphen = version.indexOf('.', startPos);
    if (posHyphen < 0) {
      posHyphen = version.length();
    }
    return posHyphen;
  }

  @NotNull
  private static String readGitVersion(Path gitExecutable, Executor executor, int timeoutSeconds) throws GitProcessException, GitNotFoundException {
    // A path that is not a regular file fails early as not found, without starting a process.
    if (!Files.isRegularFile(gitExecutable)) {
      throw GitNotFoundException.notFound("git");
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      ProcessRunner processRunner = new ProcessRunner(Arrays.asList(new String[] {
        PathUtil.toPathString(gitExecutable), "--version"
      }), executor);
      processRunner.setWorkingDirectory(gitExecutable.getParent());
      processRunner.setEnvironmentModifier((Consumer<Map>)env -> configureEnvironment(null, env, gitExecutable));
      processRunner.setOutput(baos);
      if (timeoutSeconds > 0) {
        processRunner.setTimeout(new ProcessTimeout(timeoutSeconds));
      }
      processRunner.run();
    } catch (ProcessException ux) {
      if (ux instanceof ProcessStartException) {
        throw new GitProcessException(ux);
      }
      throw GitNotFoundException.from(ux);
    }
    // toString() decodes the captured bytes with the platform default charset.
    String versionInfo = baos.toString();
    executable.info("Raw git --version output for '" + gitExecutable + "': \"" + Escaper.escape(versionInfo, false) + "\"");
    return versionInfo.trim();
  }

  @NotNull
  private static String readLfsVersion(Path gitExecutable, Executor executor, int timeoutSeconds) throws GitProcessException, GitNotFoundException {
    if (!Files.isRegularFile(gitExecutable)) {
      throw GitNotFoundException.notFound("git");
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      ProcessRunner processRunner = new ProcessRunner(Arrays.asList(new String[] {
        PathUtil.toPathString(gitExecutable), "lfs", "--version"
      }), executor);
      processRunner.setWorkingDirectory(gitExecutable.getParent());
      processRunner.setEnvironmentModifier((Consumer<Map>)env -> configureEnvironment(null, env, gitExecutable));
      processRunner.setOutput(baos);
      if (timeoutSeconds > 0) {
        processRunner.setTimeout(new LfsProcessTimeout(timeoutSeconds));
      }
      processRunner.run();
    } catch (ProcessException ux) {
      if (ux instanceof ProcessStartException) {
        throw new GitProcessException(ux);
      }
      throw GitNotFoundException.from(ux);
    }
    String versionInfo = baos.toString();
    executable.info("Raw git lfs --version output for '" + gitExecutable + "': \"" + Escaper.escape(versionInfo, false) + "\"");
    return versionInfo.trim();
  }

  @Nullable
  private static String parseGitVersion(@NotNull String versionInfo) {
    versionInfo = versionInfo.toLowerCase(Locale.ROOT);
    // Output without 'git' anywhere is not treated as a Git version answer.
    if (!versionInfo.contains("git")) {
      return null;
    }
    String result = null;
    List tokens = LineSplitter.split(versionInfo, " ", false);
    for (String versionLine : (List<String>)tokens) {
      StringBuilder v = new StringBuilder();
      for (int i = 0; i < versionLine.length(); i++) {
        char c = versionLine.charAt(i);
        if ((c == '.') || Character.isDigit(c)) {
          v.append(c);
        } else {
          break;
        }
      }
      result = LineSplitter.emptyToNull(v.toString());
      if (result != null) {
        if (result.endsWith(".")) {
          result = result.substring(0, result.length() - 1);
        }
        return result;
      }
    }
    return result;
  }

  @Nullable
  private static String parseLfsVersion(@NotNull String versionInfo) {
    versionInfo = versionInfo.toLowerCase(Locale.ROOT);
    final Pattern pattern = Pattern.compile("git-lfs/(\\d+(\\.\\d+)+) .+");
    final Matcher matcher = pattern.matcher(versionInfo);
    if (!matcher.matches()) {
      return null;
    }
    if (matcher.groupCount() != 2) {
      return null;
    }
    String result = matcher.group(1);
    return result;
  }

  /**
   * Applies, in order, the context's variables, setupEnvironment for the executable, then fixed
   * values: GIT_EDITOR=cat so Git never waits on an interactive editor, GIT_TERMINAL_PROMPT=0 so
   * Git does not prompt on the terminal, optional tracing, and LC_MESSAGES. Later steps override
   * earlier ones, so LC_MESSAGES always ends up set here even if the context set it.
   */
  private static void configureEnvironment(@Nullable ExecutionContext2 ctx, Map env, @Nullable Path gitExecPath) {
    if (ctx != null) {
      ctx.configureEnvironment(env);
    }
    if (gitExecPath != null) {
      setupEnvironment(gitExecPath, env);
    }
    env.put("GIT_EDITOR", "cat");
    env.put("GIT_TERMINAL_PROMPT", "0");
    if (traceSetting.getValue()) {
      // Enables Git's trace output.
      env.put("GIT_TRACE", "1");
      env.put("GIT_TRACE2", "1");
    }
    // The C locale is used in every other case, including an unset LC_MESSAGES or one like 'de_DE'
    // without the '.UTF-8' suffix.
    String locale = "C";
    String localeOption = localeSetting.getValue();
    if (localeOption != null) {
      if (localeOption.equals("-")) {
        // "-" sets an empty value.
        locale = "";
      } else {
        // User-defined value.
        locale = localeOption;
      }
    } else {
      String serverLocale = (String)env.get("LC_MESSAGES");
      if (serverLocale != null && serverLocale.endsWith(".UTF-8")) {
        // An existing UTF-8 message locale is replaced by its English variant.
        locale = "en_US.UTF-8";
      }
    }
    env.put("LC_MESSAGES", locale);
  }

  @NotNull
  private static Pattern compilePattern(String literal) {
    // The error output is lower-cased before matching.
    Check.isTrue(literal.equals(literal.toLowerCase()));

    return Pattern.compile(literal);
  }

  /**
   * Asks the context for overrides as key to list of values and emits one '-c key=value' pair per
   * value, keys sorted so the command line is deterministic; e.g. {http.a=[x], core.b=[y, z]}
   * gives '-c core.b=y -c core.b=z -c http.a=x'.
   */
  private static void addConfigArgs(List commandLine, final ExecutionContext2 ctx) {
    Map map = new HashMap();
    ctx.collectConfigOverrides(map);
    List keys = new ArrayList(map.keySet());
    Collections.sort(keys);
    for (Object obj : keys) {
      String key = (String)obj;
      for (Object obj2 : (List)map.get(key)) {
        String value = (String)obj2;
        commandLine.add("-c");
        commandLine.add(key + "=" + value);
      }
    }
  }

  private static boolean hasCygpath(@Nullable Path gitExecutable) {
    if (gitExecutable == null) {
      return false;
    }
    Path dir = gitExecutable.getParent();
    if (dir == null) {
      return false;
    }
    return Files.isRegularFile(dir.resolve("cygpath.exe"));
  }

  @NotNull
  private static String getHomeDirectory(@Nullable String userHome) {
    if (defaultHome != null) {
      return defaultHome;
    }
    if (userHome != null) {
      return userHome;
    }
    String home = System.getenv("HOME");
    if (home != null) {
      return home;
    }
    if (!Platform.isWindows()) {
      executable.warn("HOME fallback to " + Preferences.userHome);
      return Preferences.userHome;
    }
    String homeDrive = System.getenv("HOMEDRIVE");
    String homePath = System.getenv("HOMEPATH");
    if ((homeDrive != null) && (homePath != null) && PathUtil.isDirectory(homeDrive + homePath)) {
      return homeDrive + homePath;
    }
    home = System.getenv("USERPROFILE");
    if (home != null) {
      return home;
    }
    executable.warn("HOME fallback to " + Preferences.userHome);
    return Preferences.userHome;
  }

  @Nullable
  private static Path findSystemConfigFile(@Nullable Path gitExecutable) {
    if (gitExecutable == null) {
      return null;
    }
    if (Platform.isWindows()) {
      Path base = getParentPath(gitExecutable);
      base = getParentPath(base);
      if (base == null) {
        return null;
      }

      Path path = getEtcGitconfig(base.resolve("mingw32"));
      if (!Files.isRegularFile(path)) {
        path = getEtcGitconfig(base.resolve("mingw64"));
        if (!Files.isRegularFile(path)) {
          Path basePath = getEtcGitconfig(base);
          if (Files.isRegularFile(basePath)) {
            return basePath;
          }
        }
      }
      return path;
    }

    if (Platform.isMacOS()) {
      Path base = getParentPath(gitExecutable);
      base = getParentPath(base); // removes "bin"
      return getEtcGitconfig(base);
    }

    // Example: for '/usr/bin/git' the base is '/usr', so '/usr/etc/gitconfig' is tried first, then
    // '/etc/gitconfig' under the base's parent, then the same file under the root.
    Path base = getParentPath(gitExecutable);
    base = getParentPath(base); // removes "bin"

    Path path = getEtcGitconfig(base);
    if (path != null && Files.isRegularFile(path)) {
      return path;
    }

    path = getEtcGitconfig(getParentPath(base));
    if (path != null && Files.isRegularFile(path)) {
      return path;
    }

    return getEtcGitconfig(Paths.get("/"));
  }

  @Nullable
  private static Path getParentPath(@Nullable Path child) {
    // Null-tolerant so chains of parent lookups may run past the root without separate checks.
    if (child == null) {
      return null;
    }
    return child.getParent();
  }

  @Nullable
  private static Path getEtcGitconfig(@Nullable Path base) {
    if (base == null) {
      return null;
    }
    return base.resolve("etc/gitconfig");
  }

  @Nullable
  private static String readCommitTemplate_(@Nullable String templatePath, CommitMessageEditor editor, @Nullable Path gitExecutable) {
    if (templatePath == null) {
      return null;
    }
    if (templatePath.startsWith("~/")) {
      // A mutable copy is needed because setupEnvironment writes into the map it is given.
      Map map = new HashMap(System.getenv());
      if (gitExecutable != null) {
        setupEnvironment(gitExecutable, map);
      }
      String home = (String)map.get("HOME");
      if (home == null) {
        home = Preferences.userHome;
      }
      // substring(1) keeps the slash, so '~/msg.txt' with HOME '/home/u' becomes
      // '/home/u/msg.txt'.
      templatePath = home + templatePath.substring(1);
    }
    Path template = PathUtil.toPath(templatePath);
    if (template == null) {
      executable.warn("Invalid commit template file: " + templatePath);
      return null;
    }
    Path file;
    if (template.isAbsolute()) {
      file = template;
    } else {
      try {
        // A relative name that cannot be resolved against the editor's path is logged and treated
        // as no template.
        file = PathUtil.resolveFile(editor.getPath(), templatePath);
      } catch (IOException e) {
        executable.warn("Commit message template '" + templatePath + "' is no valid file name.");
        return null;
      }
    }
    if (!Files.exists(file)) {
      executable.warn("Commit template file does not exist: " + templatePath);
      return null;
    }
    try {
      InputStream is = Files.newInputStream(file);
      try {
        return IoUtil.readString(is, "UTF-8");
      } finally {
        IoUtil.closeQuietly(is);
      }
    } catch (IOException ex) {
      // Second attempt reads the same file again without naming a charset, so IoUtil's default
      // decoding applies.
      try {
        InputStream is = Files.newInputStream(file);
        try {
          return IoUtil.readString(is);
        } finally {
          IoUtil.closeQuietly(is);
        }
      } catch (FileNotFoundException e) {
        executable.warn("Commit message template " + PathUtil.toPathString(file) + " does not exist.");
        return null;
      } catch (IOException ex2) {
        executable.warn("Could not read commit message template from " + PathUtil.toPathString(file), ex);
        return null;
      }
    }
  }
}
