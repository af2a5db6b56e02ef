/*
 * Hooks whose start and stop callbacks do nothing; Hooks.DISABLED uses it.
 */
package norterex;

class NoOpHooks implements Hooks {
    @Override
    public void onStart() {
    }


    @Override
    public void onStop() {
    }
}
