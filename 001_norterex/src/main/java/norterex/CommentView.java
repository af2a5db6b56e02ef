package norterex;

/** A comment as a row of a file's preview or of a commit's comments. */
public interface CommentView {
}
