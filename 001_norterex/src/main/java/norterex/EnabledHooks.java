/*
 * Passes the start and stop lifecycle callbacks on to the static Hook methods.
 */
package norterex;

class EnabledHooks implements Hooks {
    @Override
    public void onStart() {
        Hook.start();
    }


    @Override
    public void onStop() {
        Hook.stop();
    }
}
