package norterex;

/** How a hosting provider's repository view is shown. */
public interface DisplayOptions {
}
