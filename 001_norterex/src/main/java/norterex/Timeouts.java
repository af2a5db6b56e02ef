package norterex;

/** Connect and read timeouts of a request, in milliseconds. */
public record Timeouts(int connectMillis, int readMillis) {
}
