package norterex;

class ReadyFlagListener implements CancelToken {

    ReadyFlagListener(LogController logController) {
        this.owner = logController;
    }

    final LogController owner;

    @Override
    public boolean isReady() {
        synchronized (this) {
            return owner.ready;
        }
    }

    @Override
    public void setReady(boolean b) {
    }
}
