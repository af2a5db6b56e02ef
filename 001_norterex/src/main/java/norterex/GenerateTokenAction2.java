/*
 * Link action that, when selected, asks its owning GitHub settings to generate a token.
 */
package norterex;

class GenerateTokenAction2 extends ActionLink
{
	final GitHubSettings owner;

	GenerateTokenAction2(GitHubSettings settings, String s) {
		super(s);
		this.owner = settings;
	}

	@Override
	protected void onSelect() {
		this.owner.generateToken();
	}
}
