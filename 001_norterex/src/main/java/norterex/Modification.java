package norterex;

/** One result of a modification calculation (e.g. an origin of moved or copied lines). */
public interface Modification {
}
