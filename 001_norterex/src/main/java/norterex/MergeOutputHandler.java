/*
 * Adds one rule to the generic output handler: when the base handler has no message of its own,
 * exit code 1 is reported as "Merging failed with conflicts." and any other code as no error.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class MergeOutputHandler extends OutputHandler {
	final MergeCommand merge;

	MergeOutputHandler(MergeCommand merge, ProcessOutputListener muxOut, ProgressHandler obj) {
		super(muxOut, obj);
		this.merge = merge;
	}

	@Override
	@Nullable
	public String getErrorMessage(int exitCode) {
		final String msg = super.getErrorMessage(exitCode);
		if (msg != null) {
			return msg;
		}
		if (exitCode == 1) {
			return "Merging failed with conflicts.";
		} else {
			return null;
		}
	}
}
