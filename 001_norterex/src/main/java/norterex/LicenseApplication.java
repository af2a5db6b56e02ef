package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A user's request for an evaluation licence: name and e-mail address (null: the Git e-mail address). */
public record LicenseApplication(@NotNull String name, @Nullable String email) {
}
