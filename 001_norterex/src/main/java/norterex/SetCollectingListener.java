/*
 * Tree change listener that adds the path of every reported change to a set the caller supplies.
 */
package norterex;

import java.util.Set;

class SetCollectingListener implements TreeChangeListener {

	final Set collected;

	SetCollectingListener(Set collected) {
		this.collected = collected;
	}

	@Override
	public void onChange(TreeChange change) {
		this.collected.add(change.getPath());
	}

	@Override
	public void checkCancelled() {
	}

}
