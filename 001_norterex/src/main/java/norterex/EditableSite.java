/*
 * Holds the in-memory, editable copy of a site's shared fields (name, useSshUrl,
 * createUpstreamRemote) plus the key of the configuration it edits; subclasses add their own
 * fields and decide isEditable and how configure applies a scope.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class EditableSite implements SiteInfo {
	private String name;
	private boolean useSshUrl;
	private boolean createUpstreamRemote;
	private final Object target;

	protected EditableSite(@NotNull Object target) {
		// Name starts as an empty string rather than null.
		this.name = "";
		this.target = target;
	}

	@Override
	@NotNull
	public final Object getKey() {
		return target;
	}

	@Override
	public final boolean isUseSshUrl() {
		return useSshUrl;
	}

	public final void setUseSshUrl(boolean value) {
		useSshUrl = value;
	}

	@Override
	@NotNull
	public final String getName() {
		return name;
	}

	public final void setName(@NotNull String name) {
		this.name = name;
	}

	public final boolean isCreateUpstreamRemote() {
		return createUpstreamRemote;
	}

	public final void setCreateUpstreamRemote(boolean value) {
		createUpstreamRemote = value;
	}

	public abstract boolean isEditable();
	public abstract void configure(@NotNull ConfigScope scope);
}
