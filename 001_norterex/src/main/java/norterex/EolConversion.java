package norterex;

/** The line-ending conversion applied when content is written. */
public interface EolConversion {
}
