package norterex;

/** How the items of a log are made. */
public interface ItemOptions {

    /** Whether an item stands for one commit rather than a range. */
    boolean isSingleCommit();
}
