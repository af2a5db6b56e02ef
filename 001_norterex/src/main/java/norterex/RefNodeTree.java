/*
 * Node tree over the refs list whose labels come from the owning panel's GraphRenderer, so they
 * match the list.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RefNodeTree extends NodeTree {
	final RefsPanel panel;

	RefNodeTree (RefsPanel panel, String rootId, ListView entries) {
		super (rootId, entries);
		this.panel = panel;
	}

	@Override
	@NotNull
	protected String labelOf (@NotNull RefEntry entry) {
		String str = panel.graphModel.labelOf (entry);
		return str;
	}
}
