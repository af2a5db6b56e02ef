package norterex;

/** A tab of the review items view that a review provider fills. */
public class ReviewTab implements TargetSpec {
}
