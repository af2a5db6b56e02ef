package norterex;

import org.jetbrains.annotations.NotNull;

/** Sets a new master password for the password store (empty for none), once the store is open. */
final class MasterPasswordChangeTask extends ChangeAction {

    @NotNull
    private final PasswordStore store;
    @NotNull
    private final DialogResultHandler handler;

    MasterPasswordChangeTask(@NotNull PasswordStore store, @NotNull DialogResultHandler handler) {
        super("Change Master Password...");
        this.store = store;
        this.handler = handler;
    }

    @Override
    protected void perform() {
        final PasswordPrompter prompter = PasswordPrompter.create(handler);
        // Nothing is asked or changed unless the store opens; a failed unlock leaves the current
        // password in place.
        if (store.unlock(prompter)) {
            final String master = prompter.askMasterPassword(true);
            // A null answer keeps the old password; an empty one is passed on and clears it.
            if (master != null) {
                store.setMasterPassword(master);
            }
        }
    }
}
