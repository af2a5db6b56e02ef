/*
 * Holds a list of items and a boolean flag exactly as passed in, with no copying.
 */
package norterex;

import java.util.List;

public final class SiteList {
	private final List items;
	private final boolean flag;

	public SiteList(List items, boolean flag) {
		this.items = items;
		this.flag = flag;
	}

	public List getItems() {
		return items;
	}

	public boolean isFlag() {
		return flag;
	}
}
