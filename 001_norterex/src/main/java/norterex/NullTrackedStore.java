/*
 * Provides a do-nothing TrackedStore singleton. It reports inactive and not read-only, has an
 * empty name, and ignores setName and loadAll. It treats every handler as contained and
 * registered, and completes add and remove at once without storing anything.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class NullTrackedStore implements TrackedStore {

    /**
     * Sole instance; the private constructor stops further ones from being created.
     */
    public static final TrackedStore INSTANCE = new NullTrackedStore();

    private NullTrackedStore() {
        // prevent instantiation
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    @NotNull
    public String getName() {
        return "";
    }

    @Override
    public void setName( String name ) {
    }

    @Override
    public void add( PasswordPromptHandler handler, @NotNull Completion completion ) {
        // Completing at once lets callers that wait on the completion carry on as if the add had
        // succeeded.
        completion.complete();
    }

    @Override
    public boolean contains( PasswordPromptHandler handler ) {
        return true;
    }

    @Override
    public void remove( PasswordPromptHandler handler, @NotNull Completion completion ) {
        completion.complete();
    }

    @Override
    public boolean isRegistered( PasswordPromptHandler handler ) {
        return true;
    }

    @Override
    public void loadAll( Set names ) {
    }

}
