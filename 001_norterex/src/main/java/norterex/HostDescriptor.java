package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program the hosting providers run in: its build decides whether deprecated providers can still be used; its
 * fingerprint store keeps the certificates accepted for the hosting servers.
 */
public final class HostDescriptor {

    @NotNull
    private final FingerprintStore fingerprints;

    public HostDescriptor(@NotNull FingerprintStore fingerprints) {
        this.fingerprints = fingerprints;
    }

    @NotNull
    public BuildType getType() {
        // Not held in a field: every call asks BuildType for the current build.
        return BuildType.current();
    }

    @NotNull
    public FingerprintStore getFingerprints() {
        return fingerprints;
    }
}
