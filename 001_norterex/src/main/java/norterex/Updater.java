package norterex;

import java.util.concurrent.Executor;

/** Runs the updates of what the windows show (on the UI thread), and is asked to update them after the models changed. */
public interface Updater extends Executor {

    /**
     * Called after the models changed; the updates themselves run through execute.
     */
    void requestUpdate();
}
