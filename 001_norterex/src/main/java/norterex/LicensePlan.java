package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the licence view offers: where to buy, whether an evaluation may be requested, the licence to renew. */
public record LicensePlan(@NotNull String purchaseUrl, boolean evaluationOffered, @Nullable LicenseFile renewal) {
}
