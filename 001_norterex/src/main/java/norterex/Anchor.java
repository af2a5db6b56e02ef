package norterex;

/** What a blame graph is computed for; the positions in the graph ({@link BranchAnchor}) refer to it. */
public interface Anchor {
}
