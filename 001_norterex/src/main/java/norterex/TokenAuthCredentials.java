/*
 * Bitbucket git credentials with the fixed user "x-token-auth" and the token store's current token
 * as password. Reporting them unsaved clears the settings record's account; a saved report changes
 * nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class TokenAuthCredentials implements AuthCredentials {
	final BitbucketToken tokenStore;
	final BitbucketSettings settingsRecord;
	final RepositoryCredentialsResolver owner;

	TokenAuthCredentials(
			RepositoryCredentialsResolver owner,
			BitbucketToken tokenStore,
			BitbucketSettings settingsRecord) {
		this.owner = owner;
		this.tokenStore =
				tokenStore;
		this.settingsRecord =
				settingsRecord;
	}

	@Override public String getUserName() {
		return "x-token-auth";
	}

	@Override public String getPassword() {
		return tokenStore.getToken();
	}

	@Override
	public void setSaved(@NotNull ApiUrl url,
			boolean saved) {
		if (!saved) {
			settingsRecord.setAccount((BitbucketAccount) null);
		}
	}
}
