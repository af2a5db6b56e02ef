package norterex;

/** Stands for the user being asked for the password store's master password when a store has to be opened. */
public interface PasswordPromptHandler {

    /** Asks nobody: a store that needs the master password stays closed. */
    PasswordPromptHandler rejecting = new PasswordPromptHandler() {
        @Override
        public String toString() {
            return "rejecting";
        }
    };
}
