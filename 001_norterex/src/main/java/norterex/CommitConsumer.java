/*
 * Takes commits one at a time; ListCommitConsumer keeps them in a list.
 */
package norterex;

public interface CommitConsumer {
	void consume( Commit commit );
}
