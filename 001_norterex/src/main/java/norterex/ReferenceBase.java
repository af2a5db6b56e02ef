package norterex;

/** Base of the ref selections that group a repository's refs (see {@link ReferenceSet}). */
public abstract class ReferenceBase {
}
