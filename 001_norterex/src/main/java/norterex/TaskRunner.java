package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs work on repositories in the background and what it leaves to do on the UI thread. */
public interface TaskRunner {

    void submit(@NotNull BackgroundQuery query);
}
