package norterex;

/** Takes the items that providers add to a log's selection. */
public interface ItemSink {
}
