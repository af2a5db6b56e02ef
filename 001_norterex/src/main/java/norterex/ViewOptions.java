package norterex;

/** How a hosting provider's repository view sorts and filters. */
public interface ViewOptions {
}
