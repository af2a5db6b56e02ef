package norterex;

/** An entry the UI shows in a list, tree or diff and hands to listeners, e.g. a row or a hunk. */
public interface Item {
}
