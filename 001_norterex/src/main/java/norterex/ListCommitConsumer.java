/*
 * Appends each received commit, in arrival order, to a list; getItems returns that same list.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class ListCommitConsumer implements CommitConsumer {

	private final List<Commit> items = new ArrayList<>();

	@Override
	public void consume( Commit commit ) {
		this.items.add( commit );
	}

	public List<Commit> getItems() {
		return this.items;
	}
}
