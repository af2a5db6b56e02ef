package norterex;

import org.jetbrains.annotations.Nullable;

/** The home directory configured for git in the preferences (may use $USERPROFILE on Windows), or null for the user's own. */
final class HomeProvider {

    @Nullable
    String getValue() {
        // An empty setting counts as unset, so null and the user's own home are used.
        return LineSplitter.emptyToNull(Preferences.getString("executable.home", null));
    }
}
