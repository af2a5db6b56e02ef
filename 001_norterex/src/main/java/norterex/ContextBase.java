package norterex;

/** Opens sessions on a repository. */
public interface ContextBase {
}
