package norterex;

/** The window or panel whose actions a menu shows and where they run. */
public interface ActionHost {
}
