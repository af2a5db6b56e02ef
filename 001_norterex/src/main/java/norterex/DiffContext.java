package norterex;

/** What a diff view gives the content it shows: the compared sides' settings. */
public interface DiffContext {
}
