/*
 * Process listener that parses every standard-output line with UrlBuilder.parse and appends the
 * result to the list given at construction, which the caller owns and reads afterwards.
 * Executed-command notices, info and error lines, and the finish signal are checked for null and
 * otherwise ignored.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects output from process runner
 */
class OutputCollector implements ProcessOutputListener {
	
	final List lines;
	final LsFilesCommand owner;
	
	OutputCollector(LsFilesCommand owner, List lines) {
		this.owner = owner;
		this.lines = lines;
	}

	@Override
	public void showExecutedCommand(@Nullable Path dir, @NotNull List args) {
		if (args == null) {
			reportNull(0);
		}

	}

	@Override
	public void onInfo(@NotNull String message) {
		if (message == null) {
			reportNull(1);
		}

	}

	@Override
	public void onOutput(@NotNull String line) {
		if (line == null) {
			reportNull(2);
		}

		// Each line is parsed as it arrives, so the list keeps the output order.
		lines.add(UrlBuilder.parse(line));
	}

	@Override
	public void onError(@NotNull String line) {
		if (line == null) {
			reportNull(3);
		}

	}
	
	@Override
	public void onFinished() {
	}

	private static void reportNull(int index) {
		String template = "Argument %s for @NotNull parameter must not be null";
		Object[] args = new Object[1];
		switch(index) {
		case 1:
		case 2:
		case 3:
			args[0] = "0";
			break;
		default:
			args[0] = "1";
			break;
		}

		throw new IllegalArgumentException(String.format(template, args));
	}
}
