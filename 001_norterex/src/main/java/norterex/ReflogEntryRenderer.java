/*
 * Renders reflog rows in a left-aligned Entry column as date, an optional SHA segment, then the
 * message, and orders rows by date.
 */
package norterex;

import com.miratra.norterex.R;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

class ReflogEntryRenderer extends BaseRenderer {
	private final ActionContext context;

	public ReflogEntryRenderer (ActionContext context) {
		super ("Entry");
		this.context = context;

		setAlignment (Alignment.LEFT);
	}

	/**
	 * Descending order simply negates the date comparison.
	 */
	public int compareEntries (@NotNull ReflogEntry a, @NotNull ReflogEntry b, boolean ascending) {
		int order = Comparison.compare (a.getDate (), b.getDate ());
		return ascending ? order : -order;
	}

	protected void renderEntry (@NotNull ReflogEntry row, @NotNull TextBuilder output) {
		Date date = row.getDate ();
		// An entry without a date starts directly with the SHA segment or the message.
		if (date != null) {
			output.append (context.getDateFormat ().format (date), R.secondaryStyle);
		}

		// The property is read on every render, so a change applies to rows rendered afterwards.
		if (ReflogPanel.prefixShortShaProp.getValue ()) {
			String name = ObjectIds.abbreviate (" - " + row.getName ()) + " -";
			output.append (name, R.secondaryStyle);
		}
		output.append (" " + row.getMessage ());
	}

	@Override
	protected void render (@NotNull Object row, @NotNull TextBuilder output) {
		renderEntry ((ReflogEntry) row, output);
	}

	@Override
	public int compare (@NotNull Object a, @NotNull Object b, boolean ascending) {
		return compareEntries ((ReflogEntry) a, (ReflogEntry) b, ascending);
	}
}
