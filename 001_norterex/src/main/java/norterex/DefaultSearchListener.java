package norterex;

import org.jetbrains.annotations.Nullable;

/** Told about each filter a search applies; by default it logs them. */
public class DefaultSearchListener {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.search");

    /**
     * Subclasses override this to handle filters instead of logging them.
     */
    public void onFilter(@Nullable String text) {
        // A null filter text is logged as "null".
        LOG.debug(() -> "Filter: " + text);
    }
}
