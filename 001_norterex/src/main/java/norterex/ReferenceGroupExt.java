package norterex;

/** A group of refs of the second half of a {@link ReferenceSet}. */
public class ReferenceGroupExt extends ReferenceGroup {
}
