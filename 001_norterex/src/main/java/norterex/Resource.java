package norterex;

/** Something the program holds for a while and gives up when it is done with it. */
public interface Resource {
}
