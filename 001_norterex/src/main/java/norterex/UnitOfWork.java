package norterex;

/** What a compare window belongs to. */
public interface UnitOfWork {
}
