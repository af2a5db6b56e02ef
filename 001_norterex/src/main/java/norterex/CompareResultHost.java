package norterex;

import org.jetbrains.annotations.Nullable;

/** Shows what comparing found out, e.g. that a side could not be read; null clears it. */
@FunctionalInterface
public interface CompareResultHost {

    /**
     * CompareFrame shows null as an empty line and ignores calls once its label is disposed.
     */
    void setStatus(@Nullable String text);
}
