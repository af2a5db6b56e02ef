/*
 * Two-choice dialog action that feeds one of two ready-made commit messages to the same consumer:
 * the first choice sends the original text, comment lines included.
 */
package norterex;

import java.util.function.Consumer;

class KeepOrStripComments extends DialogChoiceAction {

	final CommentHandler owner;
	final Consumer consumer;
	final String originalMessage;
	final String strippedMessage;

	KeepOrStripComments(CommentHandler owner, Consumer consumer, String originalMessage, String strippedMessage) {
		this.owner = owner;
		this.consumer = consumer;
		this.originalMessage = originalMessage;
		this.strippedMessage = strippedMessage;
	}

	@Override
	protected void executeFirst() {
		consumer.accept(originalMessage);
	}

	/**
	 * The second choice sends the version with comment lines already removed.
	 */
	@Override
	protected void executeSecond() {
		consumer.accept(strippedMessage);
	}
}
