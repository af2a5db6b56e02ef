package norterex;

import java.util.ArrayList;
import java.util.List;

public final class RefreshBugTracker {

    private static final Logger log = LoggerFactory.getLogger("sc.vcs.model.refresh.problem");
    private static final List refreshTimes = new ArrayList();
    private static boolean tracking;

    public static void recordManualRefresh() {
        Hook.checkThread();
        refreshTimes.add(0, System.currentTimeMillis());
        while (refreshTimes.size() > 10) {
            refreshTimes.removeLast();
        }

        // Start tracking after 3x manual refresh in 60 sec, 4x in 2 min, 5x in 10 min
        if (
            hasRapidRefreshes(3, 60)
                || hasRapidRefreshes(4, 120)
                || hasRapidRefreshes(5, 600)
        ) {
            synchronized (RefreshBugTracker.class) {
                tracking = true;
            }
        }

        logEvent("ScRefreshBugTracking.manualRefreshInvoked");
    }

    public static void logEvent(String event) {
        synchronized (RefreshBugTracker.class) {
            if (!tracking) {
                return;
            }
        }

        log.debug(event);
    }

    private static boolean hasRapidRefreshes(int count, int seconds) {
        --count;

        long lastMs = (Long) refreshTimes.getFirst();
        for (int i = 1; i <= count && i < refreshTimes.size(); ++i) {
            if (i == count) {
                long d = lastMs - (Long) refreshTimes.get(i);
                if (d < seconds * 1000L) {
                    return true;
                }
            }
        }
        return false;
    }

}
