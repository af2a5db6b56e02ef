package norterex;

/** Receives the progress of a running job for display. */
public interface ProgressSink {
}
