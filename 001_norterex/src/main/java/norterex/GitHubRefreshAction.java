/*
 * Link action with a primary-modifier key shortcut that asks the controller's refresher to refresh
 * when run.
 */
package norterex;

class GitHubRefreshAction extends ActionLink
{
	final GitHubController provider;

	GitHubRefreshAction(GitHubController controller) {
		this.provider = controller;
		this.setAccelerator(KeyStroke.create(KeyModifier.PRIMARY, 70));
	}

	@Override
	protected void run() {
		this.provider.refresher.refresh();
	}
}
