package norterex;

import java.util.Comparator;

/** Orders of ids. */
public final class ObjectIdOrder {

    /** By their hex names. */
    public static final Comparator<ObjectId> DEFAULT = ObjectId::compareTo;

    /**
     * Holds constants only, so it is never instantiated.
     */
    private ObjectIdOrder() {
    }
}
