package norterex;

/** Gives a name, e.g. of a ref. */
@FunctionalInterface
public interface NameSource {

    /**
     * The name as shown, e.g. of a ref.
     */
    String getName();
}
