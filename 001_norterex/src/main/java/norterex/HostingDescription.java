package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the settings page of a hosting service without an API token asks: its sign-up page, the domain of the accounts'
 * sub-domains (null if the accounts have none) and the prompts and hints for domain, user and password.
 */
public record HostingDescription(@NotNull String signUpUrl, @Nullable String domainSuffix, @Nullable String domainPrompt,
                                 @NotNull String userPrompt, @NotNull String passwordPrompt, @NotNull String loginHint,
                                 @NotNull String signUpHint, @NotNull String passwordHint) {
}
