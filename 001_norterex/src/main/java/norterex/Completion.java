package norterex;

/** Called once an asynchronous operation has finished. */
@FunctionalInterface
public interface Completion {
    /**
     * Takes no argument, so the finished operation's outcome is not passed here.
     */
    void complete();
}
