package norterex;

/** Makes the sink that a log graph's commits run through while a filter is active. */
public interface FilterProvider {

    /**
     * The sink stands between graph and incoming while filter is active.
     */
    ResultSink createSink(CommitFactory filter, CommitSupplier graph, CommitConsumer incoming);
}
