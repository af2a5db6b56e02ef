/*
 * Marker interface that adds nothing to CommentRef.
 */
package norterex;

public interface LocalBranchSource extends CommentRef {
}
