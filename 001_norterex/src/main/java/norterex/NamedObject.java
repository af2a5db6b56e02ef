package norterex;

/** Something shown by its name. */
public interface NamedObject {

    /**
     * The name the object is shown by.
     */
    String getName();
}
