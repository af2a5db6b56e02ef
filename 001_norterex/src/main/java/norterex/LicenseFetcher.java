package norterex;

import org.jetbrains.annotations.NotNull;

/** Checks a professional licence with the licence server and tells the user when it no longer holds. */
public final class LicenseFetcher {

    @NotNull
    private final NotificationHub hub;
    @NotNull
    private final ActivationManager manager;

    public LicenseFetcher(@NotNull NotificationHub hub, @NotNull LicenseSession session, @NotNull LicenseServer server,
                          @NotNull ActivationManager manager) {
        this.hub = hub;
        this.manager = manager;
    }

    public void fetch() {
        // Anything but VALID warns, including EVALUATION and NOT_YET_VALID. The status name is
        // shown in lower case.
        final LicenseStatus status = manager.refreshLicense();
        if (status != LicenseStatus.VALID) {
            new Notification("license-check", "License", "Your license is no longer valid (" + status.name().toLowerCase() + ").",
                    Severity.WARNING, null, true, hub).show();
        }
    }
}
