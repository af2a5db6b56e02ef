/*
 * Connects a spawned git process back to this application for credentials and, optionally, for
 * HTTP proxy settings. The constructor builds a credentials resolver and a HelperProvider for the
 * operation's URL, and registers the provider in the repo context's helper registry under this
 * injector's id. addEnvironment and addGitConfig then add environment variables and a
 * credential.helper entry to the git process; the helper entry carries that same id as
 * --credential. handleResult unregisters the provider and finishes it. The helper command is a
 * located launcher or, when none is found, a generated temp script that starts a small JVM running
 * the helper main class.
 */
package com.miratra.norterex.transport.askpass;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Platform;
import norterex.LineSplitter;
import norterex.Preferences;
import norterex.Diagnostics;
import norterex.Logger;
import norterex.LoggerFactory;
import norterex.DialogResultHandler;
import norterex.SecretProvider;
import norterex.CredentialException;
import norterex.ProxySettings;
import norterex.CancelToken;
import norterex.Settings;
import norterex.RepoContext;
import norterex.ExecutionContext;
import norterex.HelperProvider;
import norterex.TransportInjector;
import norterex.LayeredConfig;
import norterex.ConfigKey;
import norterex.RepositoryCredentialsResolver;
import norterex.HostingProviders;
import norterex.ConfigReader;
import norterex.CommentCharValue;
import norterex.ConfigSource2;
import norterex.ConfigException;
import norterex.ErrorKind;
import norterex.ConfigStore;
import norterex.ConfigFile;
import norterex.GitException;
import norterex.ApiUrl;
import norterex.ExecutionOptions;
import norterex.CommitMessageEditor;

/**
 * {@link TransportInjector} that injects {@code credential.helper} options into the configuration.
 */
public final class CredentialHelperInjector extends TransportInjector {

  private static final Logger log = LoggerFactory.getLogger("norterex.transport.injector");
  /**
   * Global switch read in addEnvironment; only when it is true is the proxy environment added.
   */
  private static final com.miratra.q.core.prop.BooleanProperty proxyPropsDesc = new ProxyInjectionProp();

  /**
   * Base directory whose configStore.getDirName()/config file is read for proxy settings; the
   * constructor also loads configuration from it to detect external helpers.
   */
  private final Path configDir;
  @Nullable
  private final String remoteId;
  /**
   * True when no dialog handler was given; addGitConfig then appends --silent to the helper
   * command.
   */
  private final boolean silent;
  private final boolean useHttpPath;
  @NotNull
  private final RepoContext repoContext;
  private final HelperProvider helperProvider;
  private final ConfigStore configStore;
  /**
   * False when the loaded configuration already names an external helper and the caller did not
   * ask to keep ours; addGitConfig then adds nothing.
   */
  private final boolean useHelper;
  private final Settings settings;
  private final ProxySettings proxySettings;
  private final SecretProvider secretProvider;

  /**
   * True when the credential.helper list starts with an empty value followed by exactly the
   * command configure writes.
   */
  public static boolean hasOwnHelper(@NotNull LayeredConfig config, @NotNull Settings settings) {
    return matchesOwnHelper(config.getList(ConfigKey.CREDENTIAL_HELPER), settings);
  }

  /**
   * Reads helper values from the legacy source, while the hasExternalHelper check reads the git
   * source.
   */
  public static boolean hasOwnHelperIn(@NotNull CommentCharValue config, @NotNull Settings settings) {
    return hasExternalHelper(config) && matchesOwnHelper(Arrays.asList(config.getValues(ConfigKey.CREDENTIAL_HELPER.section, ConfigKey.CREDENTIAL_HELPER.subsection, ConfigKey.CREDENTIAL_HELPER.name, ConfigSource2.legacy)), settings);
  }

  /**
   * The leading empty value clears helpers inherited from earlier config levels, so git uses only
   * our command. Nothing is written when helperCommand returns null, that is when no helper path
   * exists on disk.
   */
  public static void configure(LayeredConfig config, Settings settings) {
    final String command = helperCommand(settings);
    if (command != null) {
      config.setList(ConfigKey.CREDENTIAL_HELPER, List.of(
          "",
          command
      ));
      config.setBoolean(ConfigKey.CREDENTIAL_USE_HTTP_PATH, true);
    }
  }

  public CredentialHelperInjector(@NotNull Path configDir,
                                  @NotNull ExecutionOptions executionOptions,
                                  @NotNull RepoContext repoContext,
                                  @NotNull ExecutionContext executionContext,
                                  HostingProviders providers,
                                  @NotNull ConfigStore configStore,
                                  @NotNull Settings settings,
                                  @NotNull ProxySettings proxySettings,
                                  @NotNull SecretProvider secretProvider,
                                  @Nullable DialogResultHandler dialogResultHandler,
                                  boolean leaveConfigurationCredentialsHelper) {
    super();

    final ApiUrl url = executionOptions.getUrl();
    final RepositoryCredentialsResolver repositoryCredentialsResolver = RepositoryCredentialsResolver.create(
        url,
        providers,
        proxySettings,
        secretProvider,
        repoContext,
        dialogResultHandler
    );

    this.configDir = configDir;
    this.remoteId = executionOptions.getRemoteId();
    // No dialog handler means the helper must not prompt.
    this.silent = dialogResultHandler == null;
    // Keeping the configured helper forces useHttpPath on; otherwise the resolver decides.
    this.useHttpPath = leaveConfigurationCredentialsHelper || repositoryCredentialsResolver.isUseHttpPath();
    this.repoContext = repoContext;
    this.helperProvider = new HelperProvider(getId(), url, executionContext,
                                             repositoryCredentialsResolver, repoContext.getHelperStates(),
                                             dialogResultHandler);
    this.configStore = configStore;
    // Decided once from the configuration on disk; later config changes do not affect this
    // injector.
    this.useHelper = leaveConfigurationCredentialsHelper || !hasExternalHelper(CommitMessageEditor.loadConfig(configDir, configStore));
    this.settings = settings;
    this.proxySettings = proxySettings;
    this.secretProvider = secretProvider;

    // The id registered here is the one passed to the helper as --credential and checked by
    // isAvailable; handleResult removes this registration.
    repoContext.getHelperRegistry().register(getId(), helperProvider);
  }

  @Override
  protected void addEnvironment(final String httpId, @NotNull final Map injections) {
    putSettingsEnvironment(settings, injections);

    if (proxyPropsDesc.getValue()) {
      configureProxy(injections);
    }

    injections.put("QBOOTLOADER_CHECK_PORT", "");

    // Git runs this command for username and password prompts.
    injections.put("GIT_ASKPASS", getLauncherCommand("askpass"));

    // Lets the launched askpass or helper process tell which request and remote it serves.
    injections.put("norterex_intern_httpId", httpId);
    if (injectorLog.isDebugEnabled()) {
      injections.put("NORTEREX_INJECTOR_LOGGING", "true");
    }
    if (remoteId != null) {
      injections.put("norterex_intern_remoteId", remoteId);
    }
  }

  @Override
  public void addGitConfig(@NotNull Map gitConfig) {
    if (!useHelper) {
      return;
    }

    // May create a temp script as a side effect when no launcher path is found.
    final String helperValue = helperConfigValue(settings, repoContext);
    StringBuilder helperBuilder = new StringBuilder();
    helperBuilder.append(helperValue);
    // For example, a launcher path /opt/app/norterex.sh gives "/opt/app/norterex.sh
    // --credential=ID", with " --silent" and " --logging" added when those apply.
    helperBuilder.append(" ").append("--credential").append("=").append(getId());
    if (silent) {
      helperBuilder.append(" ").append("--silent");
    }
    if (injectorLog.isDebugEnabled()) {
      helperBuilder.append(" ").append("--logging");
    }
    // Same reset convention as configure: the empty entry drops earlier helpers before ours.
    gitConfig.put("credential.helper", List.of(
        "",
        helperBuilder.toString()
    ));
    if (useHttpPath) {
      // With useHttpPath, git passes the URL path to the helper, so credentials can differ per
      // repository on one host.
      gitConfig.put("credential.useHttpPath", List.of("true"));
    }
  }

  @NotNull
  @Override
  public CancelToken filterConfig(@NotNull CancelToken canceller) {
    // Passes the token through unchanged.
    return canceller;
  }

  @Override
  public boolean isAvailable() {
    return repoContext.getHelperStates().isActive(getId());
  }

  @Override
  protected void handleResult(@NotNull ErrorKind errorKind) throws GitException {
    // Unregisters before finishing, so the provider is finished only after it can no longer be
    // looked up. finish gets false only for an authentication failure and true for success and
    // every other error kind.
    repoContext.getHelperRegistry().unregister(helperProvider);
    helperProvider.finish(errorKind != ErrorKind.failure_authentication);
  }

  /**
   * Our proxy is used only when a proxy host is set and neither git configuration nor the
   * environment defines one.
   */
  private void configureProxy(@NotNull Map injections) {
    final String proxyHost = proxySettings.getHost();
    if (proxyHost == null) {
      return;
    }

    ConfigFile gitConfig = null;
    // Layers the repository config over the system config. If reading throws, the check below uses
    // whatever was assigned before the exception, or is skipped when nothing was.
    try {
      gitConfig = ConfigReader.readSystemConfig(configStore);
      gitConfig = ConfigFile.create(gitConfig, configDir.resolve(configStore.getDirName()).resolve("config"), configStore);
      gitConfig.load();
    } catch (ConfigException e) {
      // configuration could not be read, ignore it
    }
    if (gitConfig != null && hasProxyConfig(gitConfig)) {
      log.debug("Ignoring our own proxy configuration, as config contains proxy configuration.");
      return;
    }

    final Map systemEnv = System.getenv();
    // Only the uppercase names are checked; an empty value still counts, because only presence is
    // tested.
    if (systemEnv.containsKey("HTTP_PROXY")
        || systemEnv.containsKey("HTTPS_PROXY")
        || systemEnv.containsKey("NO_PROXY")) {
      log.debug("Ignoring our own proxy configuration, as system contains proxy configuration.");
      return;
    }

    log.info("Using configured http proxy " + proxyHost);

    final StringBuilder proxyURLBuilder = new StringBuilder();
    proxyURLBuilder.append("http://");

    final String proxyUser = proxySettings.getUser();
    if (proxyUser != null) {
      proxyURLBuilder.append(
          LineSplitter.encode(proxyUser)
      );

      String proxyPassword;
      try {
        // An empty password is treated as absent and yields user@ only. A CredentialException
        // aborts completely, so no proxy variables are set at all.
        proxyPassword = LineSplitter.emptyToNull(secretProvider.getPassword());
      } catch (CredentialException e) {
        // password unavailable: skip the proxy settings
        return;
      }
      if (proxyPassword != null) {
        proxyURLBuilder.append(":");
        proxyURLBuilder.append(
            LineSplitter.encode(proxyPassword)
        );
      }

      proxyURLBuilder.append("@");
    }

    proxyURLBuilder.append(proxyHost);
    proxyURLBuilder.append(":");
    proxyURLBuilder.append(proxySettings.getPort());

    // The same URL serves both schemes, under the lowercase names.
    injections.put("http_proxy", proxyURLBuilder.toString());
    injections.put("https_proxy", proxyURLBuilder.toString());
    // The Java nonProxyHosts property is passed on as it stands.
    final String nonProxyHosts = Preferences.getSystemProperty("http.nonProxyHosts");
    if (nonProxyHosts != null) {
      injections.put("no_proxy", nonProxyHosts);
    }
  }

  /**
   * Example: ["", "/x/h --credential"] matches when helperCommand returns "/x/h --credential";
   * ["/x/h --credential"] fails because it has fewer than two entries. Entries after the second
   * are ignored.
   */
  private static boolean matchesOwnHelper(@NotNull List helpersList, @NotNull Settings settings) {
    return helpersList.size() >= 2
        && "".equals(helpersList.getFirst())
        && Objects.equals(helpersList.get(1), helperCommand(settings));
  }

  @Nullable
  private static String helperCommand(@NotNull Settings settings) {
    String helperPath = findHelperPath(settings);
    if (helperPath == null) {
      return null;
    }
    // A configured path that does not exist on disk counts as no helper.
    if (!Files.exists(java.nio.file.Path.of(helperPath))) {
      return null;
    }
    return escapePath(helperPath) + " --credential";
  }

  @Nullable
  private static String findHelperPath(Settings settings) {
    // Outside release builds only the debug.credentialHelperPath preference is used; there is no
    // fallback to the platform launcher.
    if (!Diagnostics.isRelease()) {
      return Preferences.getString("debug.credentialHelperPath", null);
    }

    // Windows name by default; macOS and Linux override it.
    String commandName = "smartgitc.exe";
    if (Platform.isMacOS()) {
      commandName = "NorteRex";
    } else if (Platform.isLinux()) {
      commandName = "norterex.sh";
    }

    return helperPathFor(commandName, settings);
  }

  @NotNull
  private static String helperConfigValue(Settings settings, @NotNull RepoContext repoContext) {
    String helperPath = findHelperPath(settings);
    if (helperPath == null) {
      // Falls back to a generated script, so a value is always returned.
      helperPath = writeHelperScript(repoContext, settings);
    }
    return escapePath(helperPath);
  }

  @NotNull
  private static String escapePath(String helperPath) {
    // Example on Windows: C:\Program Files (x86)\a.exe becomes C:/Program\ Files\ \(x86\)/a.exe.
    // Other platforms escape only spaces.
    helperPath = helperPath.replace(File.separatorChar, '/');

    String result;
    if (Platform.isWindows()) {
      // escape spaces and parentheses for the shell
      result = helperPath
          .replace(" ", "\\ ")
          .replace("(", "\\(")
          .replace(")", "\\)");
    } else {
      result = helperPath.replace(" ", "\\ ");
    }
    return result;
  }

  /**
   * Scans values in order, so later values win. An empty value resets to false, a value starting
   * with "cache " leaves the result unchanged, and any other non-blank value sets true. ["store",
   * ""] gives false; ["store", "cache --timeout=1"] gives true; a bare "cache" counts as external.
   */
  private static boolean hasExternalHelper(CommentCharValue gitConfig) {
    final String[] values = gitConfig.getValues("credential", null, "helper", ConfigSource2.git);
    boolean gitCredentialHelper = false;
    for (String value : values) {
      final String helper = LineSplitter.emptyToNull(value);
      if (helper == null) {
        gitCredentialHelper = false;
      } else if (!helper.startsWith("cache ")) {
        gitCredentialHelper = !LineSplitter.isBlank(helper);
      }
    }
    return gitCredentialHelper;
  }

  private static boolean hasProxyConfig(ConfigFile gitConfig) {
    return hasProxyFor(gitConfig, "http")
        || hasProxyFor(gitConfig, "https");
  }

  private static boolean hasProxyFor(ConfigFile gitConfig, String protocol) {
    // Checks the top-level protocol.proxy, then each per-URL subsection.
    if (gitConfig.getValue(protocol, null, "proxy") != null) {
      return true;
    }
    for (String host : (Set<String>) gitConfig.getSubsections(protocol)) {
      if (gitConfig.getValue(protocol, host, "proxy") != null) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  private static String writeHelperScript(RepoContext repoContext, Settings settings) {
    java.nio.file.Path path;
    try {
      // IOException becomes unchecked because callers expect a path.
      path = repoContext.getTempFiles().createTempFile("credentialhelper", ".cmd");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    final String pathStr = path.toAbsolutePath().toString();

    // The batch script runs java from java.home and forwards all arguments with %*. exit 0 makes
    // the script report success whatever java returns. A write failure is only logged, and the
    // path is still returned.
    if (Platform.isWindows()) {
      final StringBuilder commandBuilder = new StringBuilder();
      commandBuilder.append("@echo off");
      commandBuilder.append(System.lineSeparator());
      commandBuilder.append("\"");
      commandBuilder.append(Preferences.getSystemProperty("java.home"));
      commandBuilder.append("\\bin\\java.exe\"");

      appendJavaOptions(commandBuilder, settings);

      commandBuilder.append(" %*");
      commandBuilder.append(System.lineSeparator());
      commandBuilder.append("exit 0");
      try (PrintWriter w = new PrintWriter(pathStr, StandardCharsets.UTF_8)) {
        w.println(commandBuilder.toString());
      } catch (IOException e) {
        log.error("Could not write to " + pathStr, e);
      }
    } else {
      final StringBuilder commandBuilder = new StringBuilder();
      // The bash variant forwards arguments with "$@".
      commandBuilder.append("#!/bin/bash");
      commandBuilder.append(System.lineSeparator());
      commandBuilder.append("\"");
      commandBuilder.append(Preferences.getSystemProperty("java.home"));
      commandBuilder.append("/bin/java\"");

      appendJavaOptions(commandBuilder, settings);

      commandBuilder.append(" \"$@\"");
      commandBuilder.append(System.lineSeparator());
      commandBuilder.append("exit 0");
      try (PrintWriter w = new PrintWriter(pathStr, StandardCharsets.UTF_8)) {
        w.println(commandBuilder.toString());
      } catch (IOException e) {
        log.error("Could not write to " + pathStr, e);
      }

      // Adds owner execute so git can run the script; failures such as a non-POSIX file system are
      // only logged.
      try {
        final Set permissions = Files.getPosixFilePermissions(path);
        permissions.add(PosixFilePermission.OWNER_EXECUTE);
        Files.setPosixFilePermissions(path, permissions);
      } catch (UnsupportedOperationException | IOException e) {
        log.error(e.getMessage(), e);
      }
    }

    return pathStr;
  }

  private static void appendJavaOptions(StringBuilder builder, Settings settings) {
    // Small heap limits for a short-lived process. The classpath is that of this class, and the
    // settings directory is passed so the helper reads the same settings.
    builder.append(" -Xms1m");
    builder.append(" -Xmx64m");
    builder.append(" -cp \"").append(getClassPath(CredentialHelperInjector.class)).append("\"");
    builder.append(" -Djava.net.preferIPv4Stack=true");
    builder.append(" \"-Dsmartgit.settings=").append(settings.getSettingsDir()).append("\"");
    builder.append(" com.miratra.norterex.transport.askpass.SgCredentialsHelperMain");
  }
}
