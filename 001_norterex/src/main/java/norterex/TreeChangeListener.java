/*
 * Receives each change TreeWalker finds; checkCancelled is polled at each cursor step.
 */
package norterex;

public interface TreeChangeListener {

	void onChange(TreeChange change);

	void checkCancelled();
}
