package norterex;

/** The commits of the log graph before filtering. */
public interface CommitSupplier {
}
