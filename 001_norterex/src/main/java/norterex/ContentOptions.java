package norterex;

/** Options for writing a file's content out of a comparison. */
public interface ContentOptions {
}
