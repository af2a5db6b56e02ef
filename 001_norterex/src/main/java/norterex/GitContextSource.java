package norterex;

/** Where the git commands of a window's repository run; a window without one can't commit. */
public interface GitContextSource {
}
