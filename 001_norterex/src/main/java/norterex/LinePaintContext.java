package norterex;

/** Paints the marks beside a preview's lines. */
public interface LinePaintContext {

    /** Marks the line (1-based) as commented, by the user if own. */
    void markLine(int line, boolean own);
}
