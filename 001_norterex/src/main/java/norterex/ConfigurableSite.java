/*
 * Keeps one hosting-site configuration backed by a ConfigNode, which an in-memory EditableSite can
 * shadow while it is being edited. Read accessors return the editable's value when one is attached
 * and fall back to the settings node otherwise. Setters such as setCreateUpstreamRemote and
 * applyBoth write to both. Subclasses supply createEditable, loadFrom, saveTo and copyState for
 * their own fields, while this class handles name, useSshUrl, createUpstreamRemote and uuid.
 * tryLoad builds a fresh editable after unlocking the password store, setEditable attaches it, and
 * getSettings writes it back into a node.
 */
package norterex;

import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ConfigurableSite implements SiteInfo {
	/**
	 * Key handed to every editable: the settings node itself, or a fresh Object when there is
	 * none, so a site without settings still gets its own distinct key.
	 */
	@NotNull private final Object key;
	@Nullable private final ConfigNode settings;
	@Nullable private EditableSite editable;
	@NotNull private final ConfigScope scope;
	@NotNull private final UUID uuid;
	/**
	 * True only while save() runs; readLink forwards it to ProviderLink.load.
	 */
	private boolean saving;

	@NotNull
	protected abstract EditableSite createEditable(@NotNull Object key);
	protected abstract void loadFrom(@NotNull EditableSite site, @NotNull ConfigNode settings);
	protected abstract void saveTo(@NotNull ConfigNode settings, @NotNull EditableSite site);
	protected abstract void copyState(@NotNull EditableSite to, @NotNull EditableSite from);

	@Nullable
	protected static ApiUrl readUrl(@NotNull String key, @NotNull ConfigNode node) {
		// A missing entry yields null without any parse attempt.
		String url = node.getString(key, null);
		return (url != null) ? ApiUrl.parse(url) : null;
	}

	@Nullable
	public static UUID readUuid(@NotNull ConfigNode node) {
		return HostingProviders.readUuid("uuid", node);
	}

	protected ConfigurableSite(@Nullable ConfigNode settings, @NotNull ConfigScope scope) {
		this.key = (settings != null) ? settings : new Object();
		this.settings = settings;
		this.scope = scope;
		// A uuid stored in the settings is reused; otherwise a random one is made, and it reaches
		// a node only through persistUuid or storeEditable.
		UUID uuid = (settings != null) ? readUuid(settings) : null;
		this.uuid = (uuid != null) ? uuid : UUID.randomUUID();
	}

	@Override
	@NotNull
	public final Object getKey() {
		return key;
	}

	@Override
	@NotNull
	public final String getName() {
		if (this.editable != null) {
			return this.editable.getName();
		} else {
			// Settings go through Check.notNull here, so a site built without settings relies on
			// an editable being attached before this is read.
			return Check.notNull(settings).getString("name", "");
		}
	}

	@Override
	public final boolean isUseSshUrl() {
		if (this.editable != null) {
			return this.editable.isUseSshUrl();
		} else {
			return Check.notNull(settings).getBoolean("useSshUrl", false);
		}
	}

	public final boolean isCreateUpstreamRemote() {
		if (editable != null) {
			return editable.isCreateUpstreamRemote();
		} else {
			return Check.notNull(settings).getBoolean("createUpstreamRemote", false);
		}
	}

	public final void setCreateUpstreamRemote(boolean flag) {
		if (editable != null) {
			editable.setCreateUpstreamRemote(flag);
		}
		// The settings node is written even when an editable exists, so both sources report the
		// new flag.
		Check.notNull(settings).setBoolean("createUpstreamRemote", flag);
	}

	@NotNull
	public final SiteInfo asSite() {
		return this;
	}

	@NotNull
	public final UUID getUuid() {
		return uuid;
	}

	public final void load(PasswordStoreManager siteLoadManager, PasswordPromptHandler ph, Consumer exh) {
		siteLoadManager.apply(ph, new LoadCallback(this, exh));
	}

	@Nullable
	public final EditableSite tryLoad(@NotNull PasswordStoreManager manager, @Nullable PasswordPromptHandler prompt) {
		// Null means the store stayed locked; the returned editable is not attached here, and
		// callers pass it to setEditable.
		if (manager.unlock(prompt)) {
			return buildEditable();
		} else {
			return null;
		}
	}

	public final void setEditable(@NotNull EditableSite editable) {
		this.editable = editable;
	}

	@NotNull
	public final ConfigNode getSettings(@NotNull ConfigList list) {
		if (this.editable == null) {
			return Check.notNull(this.settings);
		} else {
			// With no node of its own, the site writes the editable's values into a new entry
			// added to the given list; that node is returned but not kept in this site.
			ConfigNode node = (this.settings != null) ? this.settings : list.add();
			storeEditable(node, this.editable);
			return node;
		}
	}

	public final void save() {
		// The flag is reset in finally, so a failing loadFrom cannot leave later readLink calls
		// marked as saving.
		saving = true;
		try {
			loadFrom(createEditable(key), Check.notNull(settings));
		} finally {
			saving = false;
		}
	}

	protected final void readLink(@NotNull String key, @NotNull ConfigNode node, @NotNull ProviderLink link) {
		link.load(key, node, scope, saving);
	}

	protected final void writeLink(@NotNull String key, @NotNull ProviderLink link, @NotNull ConfigNode node) {
		link.save(key, node, scope);
	}

	protected final void writeUrl(@NotNull String key, @Nullable ApiUrl url, @NotNull ConfigNode settings) {
		String urlString = (url != null) ? url.toString() : null;
		ConfigHelper.setString(key, urlString, settings);
	}

	protected final <E extends EditableSite, T> T apply(Function<ConfigNode, T> toServer, Function<E, T> toEditable) {
		if (editable != null) {
			// Unchecked cast: callers must choose E to match the subclass's editable type.
			return toEditable.apply((E) editable);
		} else {
			return toServer.apply(Check.notNull(settings));
		}
	}

	protected final void applyBoth(Object value, BiConsumer toServer, BiConsumer toEditable) {
		if (editable != null) {
			toEditable.accept(editable, value);
		}
		toServer.accept(Check.notNull(settings), value);
	}

	public boolean ownsSettings(ConfigNode node) {
		return settings == node;
	}

	public final void applyScope() {
		if (editable != null) {
			editable.configure(scope);
		}
	}

	public final void persistUuid() {
		if (settings != null) {
			HostingProviders.writeUuid("uuid", uuid, settings);
		}
	}

	/**
	 * An attached editable is copied so that unsaved edits carry over; otherwise values are read
	 * fresh from settings.
	 */
	private EditableSite buildEditable() {
		EditableSite result = createEditable(key);
		if (editable != null) {
			copyEditable(result, editable);
		} else {
			readFromSettings(result);
		}
		return result;
	}

	private void storeEditable(ConfigNode settings, EditableSite editable) {
		saveTo(settings, editable);
		String name = editable.getName();
		// An empty name is not written, so the node keeps any name it already had.
		if (name.length() > 0) {
			settings.setString("name", name);
		}
		settings.setBoolean("createUpstreamRemote", editable.isCreateUpstreamRemote());
		settings.setBoolean("useSshUrl", editable.isUseSshUrl());
		HostingProviders.writeUuid("uuid", uuid, settings);
	}

	private void copyEditable(@NotNull EditableSite to, @NotNull EditableSite from) {
		copyState(to, from);
		to.setName(from.getName());
		to.setCreateUpstreamRemote(from.isCreateUpstreamRemote());
		to.setUseSshUrl(from.isUseSshUrl());
	}

	private void readFromSettings(EditableSite editable) {
		loadFrom(editable, Check.notNull(settings));
		// Missing entries default to an empty name and false flags, matching the getters above.
		editable.setName(settings.getString("name", ""));
		editable.setCreateUpstreamRemote(settings.getBoolean("createUpstreamRemote", false));
		editable.setUseSshUrl(settings.getBoolean("useSshUrl", false));
	}
}
