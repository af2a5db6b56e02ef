package norterex;

import java.nio.file.Path;

/** Refreshes what the windows show of a file that changed on disk. */
public interface PathRefresher {

    /**
     * Called with the path of the changed file.
     */
    void refresh(Path path);
}
