package norterex;

/**
 * Callback interface for updating a repository graph.
 */
public interface GraphUpdater {

    /**
     * Updates the repository graph.
     * @throws GitException if the update fails
     */
    void updateGraph() throws GitException;
}
