/*
 * Hands out a CommitMessageEditor and refreshes it at most once per second before returning it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RefreshThrottle {

    protected static final Logger LOG = LoggerFactory.getLogger("norterex.operation.jgit");

    private final CommitMessageEditor handle;
    private long lastRefreshTime;

    protected RefreshThrottle(@NotNull CommitMessageEditor handle) {
        this.handle = handle;
    }

    protected final CommitMessageEditor getRefreshedHandle() {
        long now = System.currentTimeMillis();
        // lastRefreshTime starts at 0, so the first call always refreshes. After a refresh at 5000
        // ms, a call at 5800 skips the refresh and a call at 6001 performs it.
        if (now > lastRefreshTime + 1000) {
            handle.refresh();
            lastRefreshTime = now;
        }
        return handle;
    }
}
