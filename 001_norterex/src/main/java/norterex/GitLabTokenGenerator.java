/*
 * An action named "Generate Token" that runs an authentication flow against an HTTPS GitLab
 * endpoint and passes the resulting token to a TokenListener. The constructor builds one transport
 * from the proxy settings and a connection configuration. perform reuses that transport for every
 * flow it starts. The flow is given a name formatter, a URL resolver, and a callback that forwards
 * the first element of the result.
 */
package norterex;

import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

final class GitLabTokenGenerator
	extends ChangeAction
{
	private final TokenListener tokenListener;
	private final Transport clientSession;
	private final Executor executor;
	private final FingerprintStore fingerprintStore;
	private final DialogResultHandler dialogResultHandler;

	public GitLabTokenGenerator(@NotNull TokenListener tokenListener,
						   @NotNull ProxySettings proxySettings,
						   @NotNull TrackedStore trackedStore,
						   @NotNull Executor executor,
						   @NotNull FingerprintStore fingerprintStore,
						   @NotNull DialogResultHandler dialogResultHandler) {
		this.tokenListener = tokenListener;
		this.executor = executor;
		this.fingerprintStore = fingerprintStore;
		this.dialogResultHandler = dialogResultHandler;

		ConnectionConfig connectionConfig = new ConnectionConfig(trackedStore, dialogResultHandler);
		// Built once here, so repeated perform calls share the same transport.
		clientSession = new Transport(proxySettings, connectionConfig);

		setName("Generate Token");
	}

	@Override
	protected void perform() {
		// The endpoint depends only on the HTTPS scheme, not on any account or settings value.
		final GitLabEndpoint endpoint = GitLabEndpoint.forScheme(UrlScheme.HTTPS);

		AuthFlow dialog = new AuthFlow(
			(Function<Integer, String>) GitLabRepositoryFinder::formatName,
			(user, token) -> GitLabRepositoryFinder.resolveUrl(user, token, endpoint, fingerprintStore, clientSession, dialogResultHandler),
			(Consumer<AuthResult>) result -> tokenListener.onTokenChanged((String) result.first),
			executor,
			"GitLab",
			dialogResultHandler);
		dialog.start(AuthMode.DEFAULT);
	}
}
