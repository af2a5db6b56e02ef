package norterex;

import org.jetbrains.annotations.NotNull;

/** What a hosting service calls its pull requests ("Pull Request", "Merge Request"). */
public interface ProviderNaming {

    /** The key of the branches view's folder of pull requests. */
    @NotNull
    String getKey();

    /**
     * Title and name both use the service's own word.
     */
    @NotNull
    String getTitle();

    @NotNull
    String getName();
}
