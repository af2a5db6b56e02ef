package norterex;

/** The view a filter panel belongs to. */
public interface FilterHost {

    /**
     * True once the view is gone; nothing should be done to it then.
     */
    boolean isDisposed();
}
