/*
 * Defines the operations on a tracked store: status flags, a settable name, and add, remove and
 * membership checks keyed by a possibly null PasswordPromptHandler. add and remove report that
 * they have finished through a Completion callback rather than a return value.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrackedStore {

    boolean isActive();

    boolean isReadOnly();

    @NotNull
    String getName();

    void setName( @Nullable String name );

    void add( @Nullable PasswordPromptHandler handler, @NotNull Completion completion );

    boolean contains( @Nullable PasswordPromptHandler handler );

    void remove( @Nullable PasswordPromptHandler handler, @NotNull Completion completion );

    boolean isRegistered( @Nullable PasswordPromptHandler handler );

    void loadAll( Set names );

}
