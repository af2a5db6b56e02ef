package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Told, before the push runs, which issues the user chose to resolve after it. */
@FunctionalInterface
interface ResolveCallback {
    /**
     * Called once the user has chosen, before the push starts.
     */
    void accepted(@NotNull Set<String> issueKeys);
}
