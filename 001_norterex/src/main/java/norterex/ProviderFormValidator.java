package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** Checks the settings of a new hosting account against the accounts configured before. */
final class ProviderFormValidator {

    private ProviderFormValidator() {
    }

    /** Throws if an account of the type with the same identity is configured already. */
    static void validate(@NotNull Collection existing, @NotNull HostingProviderType type, @NotNull EditableSite site) throws ValidationException {
        // Each element is cast to SiteInfo; any other element throws ClassCastException.
        for (Object each : existing) {
            final SiteInfo other = (SiteInfo) each;
            // Accounts of another provider type are skipped before the type compares identities.
            if (other.getPath().equals(type.getHostId()) && type.isSameAccount(other, site)) {
                throw new ValidationException(null, "sgHostingProviderExists", "This account is configured already as '" + other.getName() + "'.",
                                              null);
            }
        }
    }

    /** Whether the account can be added; if not, the user is told why. */
    static boolean validate(@NotNull Collection existing, @NotNull HostingProviderType type, @NotNull EditableSite site,
                            @NotNull DialogResultHandler handler) {
        try {
            validate(existing, type, site);
            return true;
        } catch (ValidationException e) {
            // The error goes to the user and becomes false; it never propagates.
            ErrorReporter.report(e, true, handler);
            return false;
        }
    }
}
