package norterex;

/** How local changes are stashed before operations that need a clean working tree. */
public interface GlobalStashSettings {

    /** Whether the stash keeps the staged changes in the index too (--keep-index). */
    boolean getStashOptions();
}
