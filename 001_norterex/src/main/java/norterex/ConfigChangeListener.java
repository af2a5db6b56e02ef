package norterex;

/** A store whose settings others change through it, such as the credentials store. */
public interface ConfigChangeListener {
}
