package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a Bitbucket Server account's server is, and whether its repositories are cloned over SSH. */
public record StashConfig(@NotNull ApiUrl getServerUrl, boolean useSsh, @NotNull FingerprintStore fingerprints) {
}
