/*
 * Supplies fixed English titles, labels and explanations for the password-store and
 * master-password settings through static methods. Most methods return constants. The change label
 * is derived from the change title through Strings.toActionLabel, and the no-master-password
 * warning embeds the location of the password file.
 */
package norterex;

import java.nio.file.Path;

public class MasterPasswordTexts {

    public static String getPasswordsTitle() {
        return "Passwords";
    }

    public static String getPasswordsLabel() {
        return "Passwords";
    }

    public static String getMasterPasswordTitle() {
        return "Master Password";
    }

    public static String getMasterPasswordDescription() {
        return "Configure the master password for the encrypted password store";
    }

    public static String getMasterPasswordExplanation() {
        return "The master password is used to protect passwords and passphrases "
          + "which are used to authenticate with servers.";
    }

    public static String getChangeMasterPasswordTitle() {
        return "Change Master Password";
    }

    public static String getChangeMasterPasswordLabel() {
        // Deriving the label from the title keeps the two in step when the title text changes.
        return Strings.toActionLabel(getChangeMasterPasswordTitle());
    }

    public static String getChangeMasterPasswordDescription() {
        return "Change or reset the master password for the password store.";
    }

    public static String getUseMasterPasswordLabel() {
        return "Use the following master password";
    }

    public static String getMasterPasswordLabel() {
        return "Master Password";
    }

    public static String getRetypeLabel() {
        return "Retype Again";
    }

    public static String getNoMasterPasswordLabel() {
        return "Don't use a master password";
    }

    /**
     * file is joined in by string concatenation, so its toString form appears in the text, and a
     * null argument yields "null".
     */
    public static String getNoMasterPasswordWarning( Path file ) {
        return "Not using a master password makes your passwords and passphrases readable for everyone "
          + "who has access to the password file located at " + file + ". "
          + "Use this option only if you are sure that this file is safe.";
    }

}
