/*
 * Callback with one notification, registered through PasswordStoreManager.addListener.
 */
package norterex;

public interface MasterPasswordListener {

    void masterPasswordEntered();

}
