/*
 * Wraps one PasswordStore and exposes it as a ConfigScope, passing unlocking, listener
 * registration, unlock prompts and master-password editing on to that store. Pending changes have
 * a required order: beginPendingChanges creates an empty set, applyTo passes it to a
 * TrackedStore's loadAll, and commitPendingChanges hands it to the store's save. Before
 * beginPendingChanges the field is null, and that null is what gets passed on.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PasswordStoreManager implements ConfigScope {

    private final PasswordStore store;
    private Set pendingEntries;

    /**
     * Loads the existing store from the file; read failures propagate as IOException.
     */
    public static PasswordStoreManager open( @NotNull Path file ) throws IOException {
        PasswordStore store = PasswordStore.load( file );
        return new PasswordStoreManager( store );
    }

    /**
     * Uses PasswordStore.create instead of load, so this factory declares no IOException.
     */
    public static PasswordStoreManager openReadOnly( @NotNull Path file ) {
        PasswordStore store = PasswordStore.create( file );
        return new PasswordStoreManager( store );
    }

    private PasswordStoreManager( @NotNull PasswordStore store ) {
        this.store = store;
    }

    @Override
    public TrackedStore getTrustedStore() {
        return store.addPhrase();
    }

    @Override
    public void save( @NotNull ConfigNode node, @NotNull String key, TrackedStore defaultStore ) {
        // Only a null default or a ConfigTrackedStore is written, and null reaches
        // ConfigTrackedStore.save through the cast; any other store type leaves the node
        // untouched.
        if( defaultStore == null || defaultStore instanceof ConfigTrackedStore ) {
            ConfigTrackedStore.save( node, key, ( ConfigTrackedStore )defaultStore );
        }
    }

    @Override
    @Nullable
    public TrackedStore load( @NotNull ConfigNode node, @NotNull String key ) {
        return ConfigTrackedStore.load( key, node, store );
    }

    @Override
    public void applyTo( @NotNull TrackedStore store ) {
        store.loadAll( pendingEntries );
    }

    @Override
    public boolean unlock( @Nullable PasswordPromptHandler handler ) {
        return store.unlock( handler );
    }

    public void addListener( @NotNull MasterPasswordListener listener ) {
        store.addListener( listener );
    }

    public boolean needsPasswordPrompt() throws IOException, GeneralSecurityException {
        // A prompt is needed only when the store holds phrases and requires a master password;
        // requiresMasterPassword is not called when hasStoredPhrases is false.
        return store.hasStoredPhrases() && store.requiresMasterPassword();
    }

    public void apply( @Nullable PasswordPromptHandler handler, @NotNull Completion completion ) {
        store.requestUnlock( handler, false, completion );
    }

    public void beginPendingChanges() {
        // Replaces any earlier set, so entries gathered before this call are dropped.
        pendingEntries = new HashSet<TrackedStore>();
    }

    public void commitPendingChanges() throws IOException, GeneralSecurityException {
        store.save( pendingEntries );
    }

    @NotNull
    public ChangeAction createEditor( @NotNull DialogResultHandler resultHandler ) {
        return new MasterPasswordChangeTask( store, resultHandler );
    }

    public boolean isOpen() {
        return store.isUnlocked();
    }

}
