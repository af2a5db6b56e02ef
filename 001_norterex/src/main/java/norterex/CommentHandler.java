package norterex;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Applies the configured CommentMode to commit messages, treating lines that start with
 * commentChar as comments.
 */
public final class CommentHandler {

	/**
	 * Used in literal mode and before the first updateFilter call, so no line ever counts as a
	 * comment.
	 */
	public static final Predicate NEVER_MATCH = (Predicate<String>) s -> false;

	private final CommitDialogContext config;
	private Predicate commentFilter;
	private String commentChar;


	public CommentHandler(@NotNull CommitDialogContext config) {
		// initially assume no comments
		this.commentFilter = NEVER_MATCH;
		// Shown in dialog text until updateFilter sets the configured character. Literal mode
		// never changes it.
		this.commentChar = "#";
		this.config = config;
	}

	public void updateFilter(@Nullable CommentCharProvider charSource) {
		if (getMode() == CommentMode.LITERAL) {
			this.commentFilter = NEVER_MATCH;
			return;
		}
		// charSource may be null, in which case a null value is looked up.
		CommentCharValue charValue = charSource != null ? charSource.getCommentCharValue() : null;
		this.commentChar = ConfigKey.CORE_COMMENT_CHAR.getStringNonNull(charValue);
		// Only lines starting with the character at column 0 match. An indented comment character
		// is kept.
		this.commentFilter = (Predicate<String>) line -> line.startsWith(commentChar);
	}

	@NotNull
	public Predicate getCommentFilter() {
		Predicate commentFilter = this.commentFilter;
		return commentFilter;
	}

	/**
	 * Strips only in discard mode. All other modes return the message unchanged.
	 */
	public String stripComments(@NotNull String message) {
		return getMode() == CommentMode.DISCARD ? removeCommentLines(message) : message;
	}

	/**
	 * Passes the given commit message to the consumer, with comment lines kept or stripped.
	 *
	 * If the configured {@link CommentMode} is {@link CommentMode#LITERAL literal},
	 * or if the message does not contain any comment lines, the message is passed as-is.
	 * In {@link CommentMode#DISCARD discard} mode a message that is not empty after
	 * stripping is passed without its comment lines.
	 * Otherwise the user is asked whether comment lines should be kept or stripped.
	 *
	 * @param orgMessage the original message
	 * @param handler    passed on to the dialog
	 * @param consumer   the consumer to process the message
	 */
	public void handleComments(@NotNull String orgMessage, @NotNull DialogResultHandler handler, @NotNull Consumer<String> consumer) {

		// Read once so that every branch below sees the same mode.
		CommentMode mode = getMode();

		// as is...
		if (mode == CommentMode.LITERAL) {
			consumer.accept(orgMessage);
			return;
		}

		String changed = removeCommentLines(orgMessage);

		// if there are no comments, silently use message as-is.
		if (Objects.equals(changed, orgMessage)) {
			consumer.accept(changed);
			return;
		}

		// discard
		if (mode == CommentMode.DISCARD && changed.length() > 0) {
			consumer.accept(changed);
			return; // commit with comments removed
		}

		String question = "Should comment lines be committed as-is?";

		String details = "";
		details += "For advanced comment-handling you may consider to use Git's config option 'core.commentChar'.";

		String ifYes = "Commit As-Is";

		// Only comments or whitespace remain, so stripping is not offered. The user can only keep
		// the message as-is.
		if (changed.isBlank()) {
			new ConfirmationDialog("sgCommitMessageContainsOnlyComments", CommitDialogs.getDialogParent(), question,
					"The commit message contains only lines starting with " + commentChar +
							" which Git would treat as comment (and thus strip from the message).\n\n" +
							details
					, ifYes, true, handler)
					.open(new KeepCommentOnlyMessage(this, consumer, orgMessage));
		} else {
			new ChoiceDialog("sgCommitMessageContainsComments", CommitDialogs.getDialogParent(), question,
					"The commit message contains lines starting with " + commentChar +
							" which Git would treat as comment (and thus strip from the message).\n\n" +
							details + "\n\n" +
							"If you always want to keep or strip comment lines, you can configure this in the Preferences."
					, ifYes, "Strip Comments", true, true, handler)
					.show(new KeepOrStripComments(this, consumer, orgMessage, changed));
		}
	}

	@NotNull
	private String removeCommentLines(@NotNull String message) {
		boolean changedCheck = false;
		// Kept lines are rejoined with "\n", whatever line endings the message used.
		StringBuilder sb = new StringBuilder();

		for (String item : (List<String>) LineSplitter.split(message, false)) {
			if (this.commentFilter.test(item)) {
				changedCheck = true; // indicates we stripped something
				continue;
			}
			if (sb.length() > 0)
				sb.append("\n");
			sb.append(item);
		}

		// Returning the original instance keeps its line endings intact when no line matched.
		String result = changedCheck ? sb.toString() : message;
		return result;
	}

	@NotNull
	private CommentMode getMode() {
		// Looked up on every call, so preference changes apply without rebuilding the handler.
		CommentMode result = config.getThemeSource().getMode();
		return result;
	}
}
