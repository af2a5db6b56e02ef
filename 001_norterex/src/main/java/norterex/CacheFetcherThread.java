/*
 * Runs the owner's fetchLoop on its own thread; GravatarCache creates, configures and starts it.
 */
package norterex;

class CacheFetcherThread extends Thread {
    final GravatarCache owner;

    CacheFetcherThread(final GravatarCache owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.fetchLoop();
    }
}
