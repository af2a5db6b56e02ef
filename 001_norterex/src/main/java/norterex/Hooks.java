/*
 * Start and stop callbacks, shared as one instance that calls Hook and one that does nothing.
 */
package norterex;

public interface Hooks {
    Hooks ENABLED = new EnabledHooks();
    Hooks DISABLED = new NoOpHooks();
    
    public void onStart();
    public void onStop();
}
