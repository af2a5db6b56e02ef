/*
 * Shared run path for Azure DevOps actions: run casts the repository id to AzureTarget and calls
 * execute, which builds a connected ActionSink through createAzureContext and then calls the
 * subclass's apply. createAzureContext detects the site identity, resolves a session state that
 * has a user id and finds the matching configured site. It then wires client factory, transport
 * and authorizer into an AzureSession. The static helpers match a repo location against the cloud
 * and on-premise site lists, merged.
 */
package norterex;

import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AzureActionBase implements Action {
  @Override
  public void run(@NotNull RepoSource repo,
                  @NotNull RepositoryId id,
                  @NotNull TrailerContext ctx,
                  @NotNull Console con,
                  @NotNull Output out,
                  @NotNull RefreshContext ref,
                  @NotNull Mode mode,
                  @NotNull CancelToken cancel,
                  @NotNull DialogResultHandler result) throws IOException, GitException {

    // The cast throws ClassCastException if a non-Azure RepositoryId reaches an Azure action.
    execute(repo, (AzureTarget) id, ctx, con, out, ref, mode, cancel, result);
  }

  protected abstract void apply(@NotNull ReviewRef ref, @NotNull ActionSink sink, @NotNull RefreshContext ctx) throws IOException, GitException;

  public static boolean isAvailable(@NotNull RepoSource repo, @NotNull AppContext context) {
    Set hosts = getAzureHosts(context);
    // The third argument to RepoLookup.find is false here and true in findRepo; this method only
    // tests whether the result is non-null.
    return RepoLookup.find(repo.getLocation(), hosts, false) != null;
  }

  @Nullable
  public static RepoLookup findRepo(@NotNull RepoSource repo, @NotNull AppContext context) {
    Set hosts = getAzureHosts(context);
    return RepoLookup.find(repo.getLocation(), hosts, true);
  }

  @Nullable
  public static AzureIdentity detectAzure(@NotNull RepoSource repo, @NotNull AzureTarget target, @NotNull AppContext context) {
    // Detection over both the cloud and on-premise provider keys without a dialog; the detected
    // result is cast to AzureIdentity.
    return (AzureIdentity) Detector.detect(repo, target, context, RepoLookup::find, "azure.com", "azure.onPremise").result;
  }

  @NotNull
  public static CacheRequest createAzureContext(boolean silent, @NotNull AppContext app, @NotNull RepoSource repo, @NotNull AzureTarget target, @NotNull DialogResultHandler result) throws GitException {
    // Unlike detectAzure this may prompt through the result handler under the label "Azure
    // DevOps"; each of the three checks below aborts with a GitException rather than returning
    // null.
    Detection det = Detector.detectInteractively(repo, target, app, RepoLookup::find, "Azure DevOps", result, "azure.com", "azure.onPremise");
    AzureIdentity id = (AzureIdentity) det.result;
    if (id == null) {
      throw new GitException("Azure DevOps configuration could not be detected.");
    }

    AzureSiteState state = (AzureSiteState) app.getHostingProviders().resolveSession(id, silent, result);
    String userId = state.getUserId();
    if (userId == null) {
      throw new GitException("Azure DevOps credentials are not yet configured.");
    }

    AzureSite site = findSite(id, app);
    if (site == null) {
      throw new GitException("Could not determine internal setting configuration for the selected Azure site");
    }

    ClientFactory requestFactory = RepoLookup.createClientFactory(state, new HostDescriptor(app.getHostingProviders()));
    ConnectionConfig config = new ConnectionConfig(NullTrackedStore.INSTANCE, result);
    ProxySettings proxySettings = app.getProxySettings();
    Transport transport = new Transport(proxySettings, config);

    // The callback passed last calls updateProvider with the site found above and this state, so
    // findSite has to succeed before the authorizer is built.
    Authorizer authorizer = AzureSession.createAuthorizer(state, app.getHostingProviders(), transport, result, () -> app.getHostingProviders().updateProvider(site, state));
    AzureSession session = new AzureSession(
            target.getEndpoint(),
            requestFactory,
            authorizer,
            target.getScopes(),
            transport,
            app.getHostingProviders(),
            result,
            null
    );

    // The pair's first element is the ActionSink that execute hands to apply; the second is the
    // resolved user id.
    return new CacheRequest(
            new ActionSink(
                    target,
                    session,
                    state
            ),
            userId
    );
  }

  protected AzureActionBase(@NotNull AppContext context) {
    this.context = context;
  }

  public void execute(@NotNull RepoSource repo, @NotNull AzureTarget target, @NotNull TrailerContext ctx, @NotNull Console con, @NotNull Output out, @NotNull RefreshContext refresh, @NotNull Mode mode, @NotNull CancelToken cancel, @NotNull DialogResultHandler result) throws IOException, GitException {
    // Passes silent as true, so resolving the session here runs in silent mode.
    CacheRequest actionContext = createAzureContext(true, context, repo, target, result);
    // repo.getRepository() supplies the ReviewRef; AddCommentAction, for example, uses it to find
    // the pull request.
    apply(repo.getRepository(), (ActionSink) actionContext.first, refresh);
  }

  /**
   * Sorting.union merges the cloud and on-premise site sets, so a location matching either kind
   * counts as Azure.
   */
  private static Set getAzureHosts(AppContext app) {
    return Sorting.union(
            app.getHostingProviders().getProviderSites("azure.com"),
            app.getHostingProviders().getProviderSites("azure.onPremise")
    );
  }

  // Finds the configured Azure site that belongs to the detected identity.
  @Nullable
  private static AzureSite findSite(@NotNull AzureIdentity target, @NotNull AppContext context) {
    // The key is compared before the type check, so every configured provider must be a
    // ConfigurableSite or the cast fails; the first AzureSite with a matching key is returned.
    for (Object candidate : context.getHostingProviders().getConfiguredProviders()) {
      if (((ConfigurableSite) candidate).getKey().equals(target.getKey())
              && candidate instanceof AzureSite) {
        return (AzureSite) candidate;
      }
    }

    return null;
  }

  private final AppContext context;
}
