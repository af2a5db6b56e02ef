/*
 * Parses git ls-remote output into two maps, object ids by ref name and symbolic ref targets by
 * ref name, and exposes them as a RefsResult. Error lines starting "remote: " are also kept and
 * appended to the error text.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("all")
class RemoteRefsHandler extends OutputHandler implements RefsResult {

	private final Map refs = new HashMap();
	private final Map symbolicRefs = new HashMap();
	private final StringBuilder remoteMessages = new StringBuilder();
	
	protected RemoteRefsHandler(@NotNull ProcessOutputListener listener) {
		super(listener, null);
		if (listener == null) {
			reportNull(0);
		}

	}

	@Override
	public void onOutput(@NotNull String line) {
		if (line == null) {
			reportNull(1);
		}

		// A valid line has exactly two tab-separated fields; any other count is logged and the
		// line is skipped.
		final String[] parts = line.split("\t");
		if (parts.length != 2) {
			log.warn("Strange ls-remote line received: " + line);
		} else {
			RefName refName;
			// E.g. "ref: refs/heads/main", a tab, then "HEAD" maps HEAD to refs/heads/main in the
			// symbolic map.
			if (parts[0].startsWith("ref: ")) {
				refName = RefName.of(parts[1]);
				final RefName target = RefName.of(parts[0].substring("ref: ".length()));
				symbolicRefs.put(refName, target);
			} else {
				final ObjectId objectId;
				try {
					objectId = ObjectIds.parse(parts[0]);
				} catch (final GitException e) {
					// An unparsable id only skips this line; the rest of the output is still read.
					log.warn(e.getMessage());
					return;
				}
				refName = RefName.of(parts[1]);
				// A null from the parser is skipped, so refs never holds null values.
				if (objectId == null) {
					log.warn("Ignoring NULL ref '" + refName + "'");
				} else {
					refs.put(refName, objectId);
				}
			}
		}
	}

	@Override
	public void onError(@NotNull String line) {
		if (line == null) {
			reportNull(2);
		}

		super.onError(line);
		if (line.startsWith("remote: ")) {
			remoteMessages.append(line.substring("remote: ".length())).append("\n");
		}

	}

	@Override
	@Nullable
	public String getErrorText() {
		StringBuilder result = new StringBuilder();
		final String mainText = super.getErrorText();
		if (mainText != null) {
			result.append(mainText);
		}

		final String remoteText = LineSplitter.normalize(remoteMessages.toString());
		if (remoteText != null) {
			result.append("\n\n").append(remoteText);
		}

		// Trimming removes the blank lines left when only remote text exists; the result is never
		// null but may be empty.
		return result.toString().trim();
	}

	@Override
	public Set getRefNames() {
		// A view of the refs map's keys, so it follows later changes to that map.
		return refs.keySet();
	}

	@Override
	public Map getRefs() {
		return refs;
	}

	@Override
	public Map getSymbolicRefs() {
		return symbolicRefs;
	}

	private static void reportNull(int index) {
		String template = "Argument %s for @NotNull parameter must not be null";
		Object[] args = new Object[1];
		args[0] = "0";

		throw new IllegalArgumentException(String.format(template, args));
	}
}
