package norterex;

/** Gives the working tree status of files. */
public interface StatusSource {
}
