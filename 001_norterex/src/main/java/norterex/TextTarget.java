package norterex;

/** A control or document a {@link TextSetter} writes text into. */
public interface TextTarget {
}
