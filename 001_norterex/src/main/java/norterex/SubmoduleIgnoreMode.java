package norterex;

/** How submodule changes are ignored; only passed to Git 1.7.2+. */
public enum SubmoduleIgnoreMode
{
	/** Don't ignore any submodules. */
	NONE,

	/** Ignore submodules that are only dirty. */
	DIRTY,

	/** Ignore all submodule changes. */
	ALL
}
