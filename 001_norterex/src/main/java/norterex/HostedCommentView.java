package norterex;

/** A hosting provider's comment as a row of a file's preview. */
public interface HostedCommentView extends HostedComment, CommentView {
}
