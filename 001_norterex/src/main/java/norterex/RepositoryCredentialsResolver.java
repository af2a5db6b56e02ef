/*
 * Supplies git credentials for repository URLs from the configured hosting providers.
 * generateCredentials first tries the provider remembered for the URL, then every configured
 * provider whose matcher accepts the URL, and finally offers to configure a new one through a
 * wizard. With one match that provider is used directly; with several, one is auto-picked or
 * chosen in a dialog. A type-specific method then resolves a session and authenticates over a
 * transport built from the proxy settings and secret provider. A provider is remembered for a URL
 * only when useHttpPath is set, and create decides that flag from how many configured providers
 * match.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryCredentialsResolver implements CredentialsGenerator {
	/**
	 * Read by matchesGithub: while false, GitHub settings without an API URL match no URL. The
	 * enterprise flag does the same for settings that have one.
	 */
	public static final BooleanProperty githubCloudTokenProp =
			new GithubCloudTokenProp();
	public static final BooleanProperty githubEnterpriseTokenProp =
			new GithubEnterpriseTokenProp();

	/**
	 * Per-type switches read by the matchers; while one is false, its settings match no URL. They
	 * cover GitLab without and with a root URL, Bitbucket, and Azure settings whose buildEditable
	 * is null or not null.
	 */
	private static final BooleanProperty gitlabCloudProp =
			new GitlabCloudProp();
	private static final BooleanProperty gitlabSelfHostedProp =
			new GitlabSelfHostedProp();
	private static final BooleanProperty bitbucketProp =
			new BitbucketProp();
	private static final BooleanProperty azureCloudProp =
			new AzureCloudProp();
	private static final BooleanProperty azureServerProp =
			new AzureServerProp();
	static final int debugBreakOAuthGeneratorLimit =
			Preferences.getInt(
					"debug.breakOAuthGeneratorUserNameP",
							0,
							100,
							0);
	static final Logger log =
			LoggerFactory.getLogger(
					"norterex.hostingProvider");
	/**
	 * True when at least two configured providers matched the URL given to create. It gates both
	 * remembering a provider per URL and the selection dialog.
	 */
	private final boolean useHttpPath;
	final HostingProviders settings;
	private final ProxySettings credentialStore;
	private final SecretProvider passwordStore;
	@NotNull final RepoContext context;
	final DialogResultHandler uiContext;

	public static RepositoryCredentialsResolver create(
			@Nullable ApiUrl url,
			@NotNull HostingProviders settings,
			@NotNull ProxySettings credentialStore,
			@NotNull SecretProvider passwordStore,
			@NotNull RepoContext context,
			@Nullable DialogResultHandler uiContext) {
		// False for a null URL. Two GitHub accounts that both match the URL give a count of 2 and
		// turn it on; a single match leaves it off.
		boolean useHttpPath =
				url != null
						&& settings.getConfiguredProviders()
								.stream()
								.filter(provider -> matchesProvider(url, provider))
								.count()
										>= 2L;
		return new RepositoryCredentialsResolver(
				useHttpPath,
				settings,
				credentialStore,
				passwordStore,
				context,
				uiContext);
	}

	private RepositoryCredentialsResolver(
			boolean useHttpPath,
			HostingProviders settings,
			ProxySettings credentialStore,
			SecretProvider passwordStore,
			@NotNull RepoContext context,
			@Nullable DialogResultHandler uiContext) {
		this.useHttpPath =
				useHttpPath;
		this.settings =
				settings;
		this.credentialStore =
				credentialStore;
		this.passwordStore =
				passwordStore;
		this.context =
				context;
		this.uiContext =
				uiContext;
	}

	@Override
	@Nullable public GeneratedCredentials generateCredentials(
			@NotNull ApiUrl url)
			throws MissingCredentialException {
		log.debug(
				"Generate credentials for '"
						+ url
						+ "'");
		try {
			// Provider remembered for this URL. It is reused only while it still passes
			// matchesProvider; otherwise its mapping is cleared and the search below runs.
			ConfigurableSite oldProvider =
					settings.findConfiguredProvider(
							url);

			if (oldProvider
					!= null) {
				if (matchesProvider(url,
						oldProvider)) {
					return generateFor(
							url,
							oldProvider);
				}

				log.warn(
						"Failed to match registered provider '"
								+oldProvider.getName()
								+ "' for '"
								+ url
								+ "'.");
				storeProvider(
						url,
						null);
			}

			List candidates =
					findMatchingProviders(
							url);
			if (candidates.size()
					> 0) {
				return generateFromList(
						candidates,
						url);
			}

			return configureNewProvider(
					url);
		} catch (ModelException ex) {
			return null;
		}
	}

	@Override
	public void resetCredentials(
			@NotNull ApiUrl url) {
		storeProvider(
				url,
				null);
	}

	public boolean isUseHttpPath() {
		return useHttpPath;
	}

	/**
	 * Exactly one candidate is used directly. Several need a UI context, and without one null is
	 * returned. Without useHttpPath one is picked by UUID, since storeProvider could not remember
	 * a choice anyway. With it the user picks in a dialog, and no selection throws
	 * MissingCredentialException.
	 */
	@Nullable private GeneratedCredentials generateFromList(
			List<ConfigurableSite> candidates,
			ApiUrl url)
			throws MissingCredentialException,
			ModelException {
		if (candidates.size()
				== 1) {
			return generateFor(url,
					(ConfigurableSite) candidates.getFirst());
		} else if (uiContext == null) {
			return null;
		} else {
			Set providerIds =
					(Set) candidates.stream()
							.map(ConfigurableSite::getPath)
							.collect(Collectors.toSet());
			// All candidates must share one provider path, because the dialog is labelled with a
			// single provider's display name; the failure message lists every path.
			Check.isTrue(providerIds
							.size()
							== 1,
					() -> "providers: "
									+candidates.stream()
											.map(ConfigurableSite::getPath)
											.collect(Collectors.joining(
													",")));
			if (!useHttpPath) {
				// Lowest UUID wins, so the same candidates give the same pick on every call: UUIDs
				// b and a give a.
				List sorted =
						Sorting.sorted(
								candidates,
								Comparator.comparing(ConfigurableSite::getUuid));
				ConfigurableSite candidate =
						(ConfigurableSite) sorted.getFirst();
				log.warn(
						"Auto-selecting "
								+ candidate.getName()
								+ " ("
								+ candidate.getUuid()
								+ ") as candidate out of "
								+ candidates.size()
								+ " settings, because 'useHttpPath' is not configured.");
				return generateFor(url,
						candidate);
			} else {
				String providerId =
						(String) providerIds.iterator()
								.next();
				String providerName =
						HostingProviders.findProviderById(
								providerId).getDisplayName(true);
				// Computed once and passed to both the dialog and generateForProvider, so a
				// selection for a URL with a non-empty path is stored for that URL.
				boolean hasOAuth =
						hasTokenSetting(url);
				ProviderSelectionDialog dialog =
						(ProviderSelectionDialog) DialogRunner.showAndGet(
								() -> new ProviderSelectionDialog(url,
										providerName,
										candidates,
										hasOAuth,
										uiContext));
				ConfigurableSite selected =
						dialog != null ? dialog.selectedProvider : null;
				if (selected
						== null) {
					throw new MissingCredentialException();
				} else {
					return generateForProvider(url,
							selected,
							hasOAuth);
				}
			}
		}
	}

	/**
	 * Returns null without a UI context, when no provider type is known for the URL, or when the
	 * user declines the confirmation. A wizard that ends without a result throws
	 * MissingCredentialException instead.
	 */
	@Nullable private GeneratedCredentials configureNewProvider(
			@NotNull ApiUrl url)
			throws MissingCredentialException,
			ModelException {
		if (uiContext == null) {
			return null;
		} else {
			HostingProviderType providerType =
					HostingProviders.findProvider(
							url);
			if (providerType
					== null) {
				return null;
			} else {
				Boolean doConfigure =
						DialogRunner.showDialog(
								() -> new ConfirmationDialog("hostingProvider.canBeConfigured",
										"Hosting Providers",
										"Do you want to configure a "
												+providerType.getDisplayName(true)
												+ " hosting provider?",
										"The easiest way to access the repository at "
												+url.toUrlString(false)
												+ " is through a hosting provider.",
										"Configure Hosting Provider",
										false,
										uiContext));
				if (!doConfigure) {
					return null;
				} else {
					// The password store is unlocked, prompting through the UI context, before the
					// wizard that creates the connection runs.
					PasswordStoreManager userCredentialsStoreManager =
							this.settings.getUserContext();
					userCredentialsStoreManager.unlock(
							PasswordPrompter.create(
									uiContext));
					NewProviderWizard wizard =
							new NewProviderWizard(
									this,
									providerType,
									userCredentialsStoreManager);
					ConfigurableSite created =
							(ConfigurableSite) wizard.run();
					if (created
							== null) {
						throw new MissingCredentialException();
					} else {
						return generateFor(url,
								created);
					}
				}
			}
		}
	}

	/**
	 * Remembers the provider for the URL only when hasTokenSetting finds a non-empty URL path.
	 */
	@NotNull private GeneratedCredentials generateFor(
			ApiUrl url,
			ConfigurableSite settings) throws ModelException {
		return generateForProvider(url,
				settings,
				hasTokenSetting(url));
	}

	/**
	 * Dispatches on the settings' concrete type to build the auth credential; any type other than
	 * the four handled throws UnknownTypeException. The provider is stored only after its
	 * credential builder returned, so a failing login leaves no mapping behind.
	 */
	@NotNull private GeneratedCredentials generateForProvider(
			ApiUrl url,
			ConfigurableSite settings,
			boolean useCachedOAuth)
			throws ModelException {
		AuthCredentials authCredentials;
		if (settings instanceof GithubAccountConfiguration) {
			authCredentials =
					oauthCredentials(
							(GithubAccountConfiguration) settings);
		} else if (settings instanceof BitbucketAccountConfiguration) {
			authCredentials =
					bitbucketCredentials(
							(BitbucketAccountConfiguration) settings);
		} else if (settings instanceof GitLabAccountConfiguration) {
			authCredentials =
					gitlabCredentials(
							(GitLabAccountConfiguration) settings);
		} else {
			if (!(settings instanceof AzureSite)) {
				throw new UnknownTypeException();
			}

			authCredentials =
					azureCredentials(
							(AzureSite) settings);
		}

		if (useCachedOAuth) {
			Check.isTrue(
					hasTokenSetting(url));
			storeProvider(url,
					settings);
		}

		return new GeneratedCredentialsImpl(this, authCredentials);
	}

	/**
	 * Writes, or with null clears, the URL's provider mapping; it does nothing unless useHttpPath
	 * is set.
	 */
	private void storeProvider(
			@NotNull ApiUrl url,
			@Nullable ConfigurableSite settings) {
		if (useHttpPath) {
			this.settings.setProviderForUrl(
					url,
					settings);
		}
	}

	/**
	 * Configured providers that accept the URL, in the order getConfiguredProviders gives. An
	 * empty result sends generateCredentials on to configureNewProvider.
	 */
	private List findMatchingProviders(
			@NotNull ApiUrl url) {
		return (List) this.settings.getConfiguredProviders()
				.stream()
				.filter(provider -> matchesProvider(url, provider)).collect(Collectors.toList());
	}

	@NotNull private AuthCredentials oauthCredentials(
			@NotNull GithubAccountConfiguration settings)
			throws GitProcessException {
		// The session is resolved interactively only when a UI context exists; the other
		// credential builders pass the same flag.
		GithubOAuthSettings oauth =
				(GithubOAuthSettings) this.settings.resolveSession(
						settings,
						uiContext
								!= null,
						uiContext);
		String token =
				oauth.getCredentials()
						.getToken();
		// A session without a token fails with GitProcessException rather than yielding empty
		// credentials.
		if (token
				== null) {
			throw new GitProcessException();
		} else {
			return new GithubAuthCredentials(this, token, oauth);
		}
	}

	@NotNull private AuthCredentials bitbucketCredentials(
			@NotNull BitbucketAccountConfiguration settings)
			throws GitProcessException {
		BitbucketSettings session =
				(BitbucketSettings) this.settings.resolveSession(
						settings,
						uiContext
								!= null,
						uiContext);
		Transport transport =
				new Transport(
						credentialStore,
						passwordStore);
		// The callback writes the session back into the provider settings, so changes the
		// authenticator makes to the session are kept.
		BitbucketToken authTokens =
				BitbucketAuthenticator.authenticate(
						session,
						this.settings,
						transport,
						uiContext,
						() -> this.settings.updateProvider(
								settings,
								session));
		return new TokenAuthCredentials(this, authTokens, session);
	}

	@NotNull private AuthCredentials gitlabCredentials(
			@NotNull GitLabAccountConfiguration settings)
			throws ModelException {
		GitLabEditable session =
				(GitLabEditable) this.settings.resolveSession(
						settings,
						uiContext
								!= null,
						uiContext);
		Transport transport =
				new Transport(
						credentialStore,
						passwordStore);
		// Authenticates with a fixed professional edition and keeps only the access token of the
		// result.
		String token =
				GitlabTokenProvider.authenticate(
						session,
						this.settings,
						() -> Edition.professional,
						transport,
						uiContext,
						() -> this.settings.updateProvider(
								settings,
								session))
						.getResult()
						.getAccessToken();
		return new GitlabAuthCredentials(this, token);
	}

	@NotNull private AuthCredentials azureCredentials(
			@NotNull AzureSite site) throws GitProcessException {
		AzureSiteState azureSession =
				(AzureSiteState) settings.resolveSession(
						site,
						uiContext
								!= null,
						uiContext);
		// Passes a supplier, so the account list text is built only if the logger calls it.
		log.debug(
				() -> "Selected Azure DevOps configuration for accounts: "
						+ Sorting.describe(azureSession
								.getAccounts()));
		Transport transport =
				new Transport(
						credentialStore,
						passwordStore);
		Authorizer authorizer =
				AzureSession.login(
						azureSession,
						settings,
						transport,
						uiContext,
						() -> settings.updateProvider(
								site,
								azureSession));
		return new AzureAuthCredentials(this, authorizer);
	}

	private void authenticateOAuth(
			ApiUrl url,
			GithubOAuthSettings settings) throws ModelException {
		OAuthAccess access =
				OAuthHelper.findAccess(
						url,
						settings.getOAuthApp(),
						false);

		if (access
				== null) {
			return;
		} else {
			String tokenValue =
					settings.getCredentials()
							.getToken();
			if (tokenValue
					== null) {
				return;
			} else {
				OrgAccess org;
				try {
					org = GithubOrgAccess.create(
							OAuthHelper.createClient(settings,
									() -> Edition.professional),
							UrlScheme.fromUrl(url));
				} catch (ModelException ex) {
					return;
				}

				String authenticationToken =
						access.getAccessToken();
				GithubApiClient client;
				try {
					client = new GithubApiClient(
							org,
							tokenValue,
							null,
							this.credentialStore,
							this.passwordStore,
							this.settings,
							this.context.getRepoPath(),
							this.uiContext);
				} catch (IOException ex) {
					throw new ModelException(
							ex);
				}

				GithubTokenManager tokenManager =
						new GithubTokenManager(
								client);
				boolean valid;
				try {
					valid =
							tokenManager.verifyToken(
									authenticationToken);
				} catch (IOException ex) {
					RepositoryCredentialsResolver.log.error(
							ex.getMessage());
					throw new ModelException("Authentication using OAuth failed",
							"NorteRex failed to access the GitHub repository with auto-generated credentials.\n\nPlease check your GitHub Hosting Provider configuration in the Preferences and re-generate the token, if necessary.");
				}

				if (!valid) {
					return;
				} else {
					try {
						tokenManager.registerToken(
								access.getAccessToken());
					} catch (IOException ex) {
						String accessStr =
								GithubOrgAccess.describe(
										org);
						StringBuilder msg =
								new StringBuilder();
						msg.append(
								"NorteRex has problems accessing organization '");
						msg.append(
								access.getOrganization());
						msg.append(
								"'. This may be caused by insufficient permissions. Please review:\n\n");
						msg.append(
								"[");
						msg.append(
								accessStr);
						msg.append(
								"]");
						msg.append(
								"\n\nThe original error message reported by GitHub is:\n\n");
						msg.append(
								ex.getMessage());
						ModelException err =
								new ModelException("Authentication using OAuth failed",
										msg.toString());
						err.setSilent();
						throw err;
					}
				}
			}
		}
	}

	/**
	 * Checks only that the URL path is non-null and non-empty. An empty path gives false, so
	 * generateFor then skips remembering the provider.
	 */
	private static boolean hasTokenSetting(
			ApiUrl url) {
		String id =
				url.getPath();
		return id != null
				&& !id.isEmpty();
	}

	/**
	 * Entry point for all matchers; settings of a type outside the four handled never match.
	 */
	static boolean matchesProvider(
			@NotNull ApiUrl url,
			@NotNull ConfigurableSite settings) {
		if (settings instanceof GithubAccountConfiguration) {
			return matchesGithub(url,
					(GithubAccountConfiguration) settings);
		} else if (settings instanceof BitbucketAccountConfiguration) {
			return matchesBitbucket(url,
					(BitbucketAccountConfiguration) settings);
		} else if (settings instanceof GitLabAccountConfiguration) {
			return matchesGitlab(url,
					(GitLabAccountConfiguration) settings);
		} else {
			return settings instanceof AzureSite
					&& matchesAzure(url,
							(AzureSite) settings);
		}
	}

	/**
	 * GitHub settings without an API URL match only hosts that normalize to github.com. With an
	 * API URL, the URL's host must equal that API host. Each kind is also gated by its token
	 * switch.
	 */
	private static boolean matchesGithub(
			@NotNull ApiUrl url,
			@NotNull GithubAccountConfiguration settings) {
		if (settings.getApiUrl() == null
				&& !githubCloudTokenProp.getValue()) {
			return false;
		} else if (settings.getApiUrl() != null
				&& !githubEnterpriseTokenProp.getValue()) {
			return false;
		} else {
			String host =
					url.getHost(true);
			String urlAccount =
					url.getAccount();
			ApiUrl apiUrl =
					settings.getApiUrl();
			String otherHost;
			if (apiUrl != null) {
				otherHost =
						apiUrl.getHost(false);
				if (!Objects.equals(otherHost,
						host)) {
					return false;
				}
			} else {
				otherHost =
						SiteIndex.normalizeHost(
								host);
				if (!Objects.equals(otherHost,
						"github.com")) {
					return false;
				}
			}

			// A URL without a scheme or without an account matches any account; otherwise the
			// accounts must be equal, so URL account alice against settings account bob gives
			// false.
			String account =
					settings.getAccount();
			return url.getScheme()
							== null
							|| urlAccount
									== null
					|| Objects.equals(urlAccount,
							account);
		}
	}

	private static boolean matchesBitbucket(
			@NotNull ApiUrl url,
			@NotNull BitbucketAccountConfiguration settings) {
		// Bitbucket matches only hosts that normalize to bitbucket.org. It then applies the GitHub
		// account rule, except that a missing scheme does not bypass it.
		if (!bitbucketProp.getValue()) {
			return false;
		} else {
			String host =
					url.getHost(true);
			String urlAccount =
					url.getAccount();
			String otherHost =
					SiteIndex.normalizeHost(
							host);
			if (!Objects.equals(otherHost,
					"bitbucket.org")) {
				return false;
			}

			String account =
					settings.getAccount();
			return urlAccount
					== null
					|| Objects.equals(urlAccount,
							account);
		}
	}

	private static boolean matchesGitlab(
			@NotNull ApiUrl url,
			@NotNull GitLabAccountConfiguration settings) {
		// GitLab compares hosts only, with no account check. Settings with a root URL need that
		// URL's host to equal the URL's; settings without one need a host that normalizes to
		// gitlab.com.
		if (settings.getRootUrl()
						== null
						&& !gitlabCloudProp.getValue()
				|| settings.getRootUrl()
						!= null
						&& !gitlabSelfHostedProp.getValue()) {
			return false;
		} else {
			String host =
					url.getHost(false);
			ApiUrl apiUrl =
					settings.getRootUrl();
			if (apiUrl != null) {
				String otherHost =
						apiUrl.getHost(false);
				return Objects.equals(otherHost,
						host);
			} else {
				String normalizedHost =
						SiteIndex.normalizeHost(
								host);
				return Objects.equals(normalizedHost,
						"gitlab.com");
			}
		}
	}

	private static boolean matchesAzure(
			@NotNull ApiUrl url,
			@NotNull AzureSite settings) {
		// The cloud or server switch applies depending on whether buildEditable returns null. The
		// two-argument RepoLookup match must hold, and a URL with a non-empty path must also pass
		// the three-argument variant that logs.
		if (settings.buildEditable()
						== null
						&& !azureCloudProp.getValue()
				|| settings.buildEditable()
						!= null
						&& !azureServerProp.getValue()) {
			return false;
		} else if (!RepoLookup.matches(url,
				settings)) {
			return false;
		} else {
			String objectId =
					url.getPath();
			return objectId
							== null
							|| objectId.isEmpty()
					|| RepoLookup.matches(url,
							settings,
							log);
		}
	}

	private static ModelException createOAuthError(
			@Nullable String token,
			@NotNull String providerName) {
		return token
						== null
				? new ModelException("Authentication using OAuth failed (see details below)",
						"Token is missing. Open the "
								+providerName
								+ " Hosting Provider configuration in the Preferences and regenerate the token.")
				: new ModelException("Authentication using OAuth failed (see details below)",
						"Check your "
								+providerName
								+ " Hosting Provider configuration in the Preferences.");
	}
}
