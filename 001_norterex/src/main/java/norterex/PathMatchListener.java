/*
 * Tree change listener that sets the shared CancelHandler once a reported change has exactly the
 * given path; its cancellation check does nothing.
 */
package norterex;

class PathMatchListener implements TreeChangeListener {

	final UrlBuilder path;
	final CancelHandler found;

	PathMatchListener(UrlBuilder path, CancelHandler found) {
		this.path = path;
		this.found = found;
	}

	@Override
	public void onChange(TreeChange change) {
		if (change.getPath().equals(this.path)) {
			this.found.set(true);
		}
	}

	@Override
	public void checkCancelled() {
	}

}
