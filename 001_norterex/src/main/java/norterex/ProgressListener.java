/*
 * A single progress callback; ModificationsPopulator passes one that advances its counter and
 * tracker.
 */
package norterex;

public interface ProgressListener {
	void increaseProgress();
}
