package norterex;

/** A reference to a line of a diff document, which the document's line sources resolve to an index. */
public interface LineRef {
}
