/*
 * Cancel token that reports cancelled whenever the owning controller's ready flag is set;
 * setEnabled does nothing.
 */
package norterex;

class ReadyFlagListener implements CancelToken {

    ReadyFlagListener(LogController logController) {
        this.owner = logController;
    }

    final LogController owner;

    @Override
    public boolean isCancelled() {
        synchronized (this) {
            return owner.ready;
        }
    }

    @Override
    public void setEnabled(boolean b) {
    }
}
