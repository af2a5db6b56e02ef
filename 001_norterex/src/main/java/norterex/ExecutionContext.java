package norterex;

import org.jetbrains.annotations.NotNull;

/** What the program's operations run with: the store of the servers' passwords, certificates and fingerprints. */
public interface ExecutionContext {

    /**
     * The store through which operations get the servers' credentials.
     */
    @NotNull
    CredentialStore getCredentialStore();
}
