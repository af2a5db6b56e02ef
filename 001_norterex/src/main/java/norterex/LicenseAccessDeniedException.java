package norterex;

import org.jetbrains.annotations.NotNull;

/** The licence server refused access (HTTP 401/403). */
public class LicenseAccessDeniedException extends LicenseRequestException {

    public LicenseAccessDeniedException(@NotNull String message) {
        // A separate subclass lets callers tell a refusal from other request failures.
        super(message);
    }
}
