package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * One publish hands every notified listener the same set.
 */
public interface TopicListener {
    /**
     * Is called when an event occurs for any of the topics with which this
     * listener was {@linkplain EventHub#subscribe subscribed}; receives all
     * topics related to the event.
     */
    public void event(@NotNull Set topics);
}
