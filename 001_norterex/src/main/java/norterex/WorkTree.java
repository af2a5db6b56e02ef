package norterex;

/** A repository's working tree with its index, as a status scan saw it. */
public interface WorkTree {
}
