package norterex;

import org.jetbrains.annotations.NotNull;

/** Which build runs: a release, or a preview that logs more detail. */
public enum BuildType {
    release,
    preview;

    /** Preference {@code buildType}: {@code release} or {@code preview}. */
    @NotNull
    public static BuildType current() {
        // valueOf is case-sensitive and throws IllegalArgumentException for any value other than
        // "release" or "preview".
        return valueOf(Preferences.getString("buildType", release.name()));
    }

    /** Whether hosting providers that are no longer offered can still be used: in preview builds. */
    public boolean isDeprecationAllowed() {
        return this == preview;
    }

    @NotNull
    public String getId() {
        return name();
    }
}
