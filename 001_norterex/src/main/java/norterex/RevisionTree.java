package norterex;

/** The files of a revision as a tree. */
public interface RevisionTree {
}
