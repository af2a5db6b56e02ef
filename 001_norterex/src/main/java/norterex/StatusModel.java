package norterex;

/** The working-tree status of a repository as its windows show it. */
public interface StatusModel {
}
