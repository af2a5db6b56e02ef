package norterex;

import org.jetbrains.annotations.NotNull;

/** The help page of a topic, below the help URL of the preferences ({@code help.url}). */
public final class HelpLink {

    @NotNull
    private final String url;

    private HelpLink(@NotNull String url) {
        this.url = url;
    }

    @NotNull
    public static HelpLink of(@NotNull String topic, @NotNull PreferenceStore preferences) {
        final String base = Preferences.getString("help.url", "https://docs.norterex.invalid/help/");
        // Base and topic are joined by one slash whether or not the base ends with one; e.g. a
        // base ending in "help" and the topic "merge" give "help/merge".
        return new HelpLink(base + (base.endsWith("/") ? "" : "/") + topic);
    }

    @Override
    public String toString() {
        return url;
    }
}
