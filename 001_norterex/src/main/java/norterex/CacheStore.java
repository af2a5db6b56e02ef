package norterex;

import org.jetbrains.annotations.NotNull;

/** What an action gets from the window beside its settings: stores, logs and preferences. */
public interface CacheStore extends AskPassHandler {

    @NotNull
    Settings getSettings();

    /** The name under which the window's operations are logged. */
    @NotNull
    String getLogName();

    /** Where the preferences that the window's dialogs remember are stored. */
    @NotNull
    default PreferenceStore getPreferences() {
        // A new store on each call unless overridden.
        return new PreferenceStore();
    }

    /** How checkouts go: local changes are stashed (without keeping the index), submodule changes confirmed as set. */
    @NotNull
    default CheckoutDefaults getCheckoutDefaults() {
        // Built anew on each call from the current settings.
        return new CheckoutDefaults(() -> () -> false, getSettings().getCheckable());
    }

    /** How Undo Last Commit resets the branch: softly, the commit's changes stay staged. */
    @NotNull
    default ResetMode getUndoOptions() {
        return ResetMode.SOFT;
    }

    /** Where the window's usage counts go: the log. */
    @NotNull
    default Telemetry getUsageStatistics() {
        return Telemetry.LOG;
    }
}
