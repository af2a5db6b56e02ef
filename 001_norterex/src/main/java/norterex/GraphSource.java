package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a log graph gets what the hosting providers have for its repository. */
@FunctionalInterface
public interface GraphSource {

    /**
     * Read on each createState call of GraphStatusProvider, not kept there.
     */
    @NotNull
    DataProvider getOptions();
}
