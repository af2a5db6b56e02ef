/*
 * Dialog action that, on confirmation, passes the original comment-only commit message unchanged
 * to the consumer it was created with.
 */
package norterex;

import java.util.function.Consumer;

class KeepCommentOnlyMessage extends DialogAction {

	final CommentHandler owner;
	final Consumer consumer;
	final String message;

	KeepCommentOnlyMessage(CommentHandler owner, Consumer consumer, String message) {
		this.owner = owner;
		this.consumer = consumer;
		this.message = message;
	}

	@Override
	protected void onConfirm() {
		consumer.accept(message);
	}
}
