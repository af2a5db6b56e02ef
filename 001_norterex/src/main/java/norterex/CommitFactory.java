/*
 * Builds a commit from an existing one plus a filtered flag; createSink receives one.
 */
package norterex;

public interface CommitFactory {

	Commit createFrom( Commit from, boolean filtered );

}
