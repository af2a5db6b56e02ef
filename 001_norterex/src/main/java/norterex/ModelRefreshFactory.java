/*
 * Factory type that StatusProvider.update receives for creating ModelRefresher objects.
 */
package norterex;

public interface ModelRefreshFactory {
	ModelRefresher createModelRefresh ();
}
