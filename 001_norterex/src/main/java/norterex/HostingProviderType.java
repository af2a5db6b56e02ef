package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A kind of hosting provider (GitHub, GitLab, Azure DevOps, ...) whose accounts {@link HostingProviders} keeps. */
public interface HostingProviderType {

    /** The id stored with each account, e.g. "gitlab.selfHosted". */
    @NotNull
    String getHostId();

    @NotNull
    String getDisplayName(boolean shortName);

    /** Whether new accounts of the type are no longer offered. */
    boolean isDeprecated();

    /** Whether repositories at the URL are hosted by providers of the type. */
    boolean isSupported(@NotNull ApiUrl url);

    /** The account stored in the node. */
    @Nullable
    ConfigurableSite createConnection(@NotNull ConfigNode node, @NotNull PasswordStoreManager passwordStore);

    /** Asks the user for a new account of the type; null if cancelled. */
    @Nullable
    ConfigurableSite addAccount(@NotNull DialogResultHandler handler, @NotNull PasswordStoreManager passwordStore);
}
