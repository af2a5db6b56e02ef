package norterex;

/** How a status provider updates a model: whether it may ask the servers (or only use what it has). */
public final class UpdateOptions {

    /**
     * False: only what is already known is used, and no server is asked.
     */
    final boolean online;

    public UpdateOptions(boolean online) {
        this.online = online;
    }
}
