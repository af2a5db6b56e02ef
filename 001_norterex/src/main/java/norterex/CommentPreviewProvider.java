package norterex;

/** A review provider whose comments are shown at the lines of a file's preview. */
public interface CommentPreviewProvider extends DelegateHandler {
}
