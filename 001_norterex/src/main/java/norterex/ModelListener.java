/*
 * Declares an empty interface whose instances RepoModel stores and hands on as its listener.
 */
package norterex;

public interface ModelListener {}
