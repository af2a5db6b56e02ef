package norterex;

/** Refs that are taken together in a {@link ReferenceSet}. */
public class ReferenceGroup {
}
