package norterex;

/** Sends model events to the listeners of the repository models. */
public interface ModelEventSource {

    /**
     * Called for each update, removal or selection of a model.
     */
    void dispatchEvent(ModelEvent event);
}
