package norterex;

/** What a hosting provider's repository view is kept by. */
public interface ViewKey {
}
