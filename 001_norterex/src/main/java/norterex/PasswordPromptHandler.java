package norterex;

import org.jetbrains.annotations.Nullable;

/** Asks the user for the password store's master password when a store has to be opened. */
public interface PasswordPromptHandler {

    /** Asks nobody: a store that needs the master password stays closed. */
    PasswordPromptHandler rejecting = new PasswordPromptHandler() {
        @Override
        public String askMasterPassword(boolean create) {
            // Null counts as no answer, so a store that needs the master password stays closed.
            return null;
        }

        @Override
        public String toString() {
            // A readable name in place of the anonymous class's.
            return "rejecting";
        }
    };

    /**
     * The master password, or null if the user gave none; {@code create} asks for a new one (an empty answer leaves
     * the store without a master password).
     */
    @Nullable
    String askMasterPassword(boolean create);
}
