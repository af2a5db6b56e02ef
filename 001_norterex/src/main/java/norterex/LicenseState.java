package norterex;

import org.jetbrains.annotations.NotNull;

/** The licence status last shown to the user. */
public record LicenseState(@NotNull LicenseStatus status) {
}
