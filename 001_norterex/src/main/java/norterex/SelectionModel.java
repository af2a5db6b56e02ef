package norterex;

/** What is selected in a repository's log. */
public interface SelectionModel {
}
