package norterex;

import org.jetbrains.annotations.NotNull;

/** The texts of the set and stop tracking dialogs. */
final class TrackingTexts {

    private TrackingTexts() {
    }

    @NotNull
    static String getSetTrackingTitle() {
        return "Set Tracked Branch";
    }

    /** The question for making one branch track the other; {@code upstream} is the branch to be tracked. */
    @NotNull
    static String getSetTrackingMessage(@NotNull String upstream, @NotNull String branch) {
        // The upstream comes first here, but second in getResetTrackingMessage; the two are easy
        // to swap by mistake.
        return "Do you want '" + branch + "' to track '" + upstream + "'?";
    }

    @NotNull
    static String getSetTrackingConfirmText() {
        return "Set Tracking";
    }

    @NotNull
    static String getResetTrackingTitle() {
        return "Stop Tracking";
    }

    @NotNull
    static String getResetTrackingMessage(@NotNull String branch, @NotNull String upstream) {
        return "Do you want '" + branch + "' to stop tracking '" + upstream + "'?";
    }

    @NotNull
    static String getResetTrackingConfirmText() {
        // The same text as the dialog's title.
        return "Stop Tracking";
    }
}
