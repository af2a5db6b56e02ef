/*
 * Confirmation dialog whose matchesWindowTitle accepts only DialogElement.windowTitle; everything
 * else comes from ConfirmationDialog's constructor.
 */
package norterex;

class ModifyPushedCommitsDialog extends ConfirmationDialog {

	ModifyPushedCommitsDialog(String panelId, String windowTitle, String text, String details, String buttonCaption, boolean dontAskByDefault, DialogResultHandler callback) {
		super(panelId, windowTitle, text, details, buttonCaption, dontAskByDefault, callback);
	}

	@Override
	protected boolean matchesWindowTitle(DialogElement id) {
		return id== DialogElement.windowTitle;
	}

}
