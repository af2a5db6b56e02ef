/*
 * Reports the status of GitHub data items. getStatus picks a status code from the item's data and
 * the context, and applyStatus hands the data's own status to a sink. The StatusSource overloads
 * cast to StatusTarget and delegate.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitHubStatusProvider implements StatusProvider
{
	final GitHubController provider;

	GitHubStatusProvider(GitHubController controller) {
		this.provider = controller;
	}

	public StatusResult getStatus(@NotNull StatusTarget target, @NotNull StatusContext context) {
		if (target == null) {
			reportNull(0);
		}

		if (context == null) {
			reportNull(1);
		}

		GitHubData data = (GitHubData) target.getData();
		// A non-null accountCheck wins: it yields MISSING_TOKEN even when the context is enabled;
		// otherwise an enabled context gives OK and a disabled one FAILED.
		return data.accountCheck != null ? StatusCodes.MISSING_TOKEN : (context.isEnabled() ? StatusCodes.OK : StatusCodes.FAILED);
	}

	public void applyStatus(@NotNull StatusTarget target, @NotNull StatusContext context, @NotNull StatusSink sink) {
		if (target == null) {
			reportNull(2);
		}

		if (context == null) {
			reportNull(3);
		}

		if (sink == null) {
			reportNull(4);
		}

		GitHubData data = (GitHubData) target.getData();
		sink.apply(data.getStatus());
	}

	@Override
	public void applyStatus(@NotNull StatusSource source, @NotNull StatusContext context, @NotNull StatusSink sink) {
		this.applyStatus((StatusTarget) source, context, sink);
	}

	@Override
	public StatusResult getStatus(@NotNull StatusSource source, @NotNull StatusContext context) {
		return this.getStatus((StatusTarget) source, context);
	}

	private static void reportNull(int i) {
		Object[] objArray = new Object[1];
		switch (i) {
			case 1, 3 -> {
				objArray[0] = "1";
			}
			case 4 -> {
				objArray[0] = "2";
			}
			default -> {
				objArray[0] = "0";
			}
		}

		String s = String.format("Argument %s for @NotNull parameter must not be null", objArray);


		throw new IllegalArgumentException(s);
	}
}
