/*
 * A notification that carries the expiry date of a company license and, when rendered, sets the
 * header text to a fixed warning naming that date as yyyy-MM-dd. The title and description passed
 * to the superclass are not used by render.
 */
package norterex;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

class ExpiringLicenseNotification extends Notification
{
	final ActivationManager manager;
	final Date date;

	ExpiringLicenseNotification(ActivationManager manager, String id, String title, String description, Severity severity, NotificationAction action, boolean dismissible, NotificationListener listener, Date date)
	{
		super(id, title, description, severity, action, dismissible, listener);
		this.manager = manager;
		this.date = date;
	}

	@Override
	public void render(@NotNull HeaderState state, @NotNull NotificationContext configuration)
	{
		// date must be non-null; ActivationManager creates this notification only after checking
		// that.
		state.setText("Your license certificate will stop working on " + new SimpleDateFormat("yyyy-MM-dd").format(date) + ". Please connect to your company's license server as soon as possible to receive a new certificate.");
	}
}
