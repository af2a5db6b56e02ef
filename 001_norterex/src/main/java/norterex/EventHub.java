package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class EventHub {
    /**
     * A list of distinct listeners.
     */
    private final List keys = new ArrayList();

    /**
     * Map where each {@link TopicListener} is mapped to set of subscribed
     * topics. Any of {@link #keys} is also contained as {@link Map.Entry#getKey} in
     * {@link #subscribers}.
     */
    private final Map subscribers = new HashMap();

    /**
     * Subscribes the given listener to events in the given topics.
     */
    public void subscribe(@NotNull TopicListener listener, @NotNull String... patterns) {
        // The first subscription puts the listener into both keys and subscribers, keeping the two
        // in step.
        Set set = ((Set)subscribers.get(listener));
        if (set == null) {
            set = new HashSet();

            subscribers.put(listener, set);
            // Listeners are notified in the order they first subscribed.
            keys.add(listener);
        }

        // Repeated calls add topics; duplicate patterns collapse in the set.
        set.addAll(Arrays.asList(patterns));
    }

    /**
     * Publishes the given topics to all listeners that subscribed to any of
     * them or to a related topic.
     */
    public void publish(@NotNull String topic, @NotNull String... additional) {
        Set set2 = new HashSet();

        // Add event specific topics.
        collectRelated(topic, set2);
        for (String each: additional) {
            collectRelated(each, set2);
        }

        // Each listener that has subscribed for any of the collected topics
        // receives all collected topics.
        for (TopicListener each: (Collection<TopicListener>)listenersFor(set2)) {
            // Every listener gets the same set instance, holding all collected topics.
            each.event(set2);
        }
    }

    /**
     * Adds <code>topic</code> and any other registered topic that is somehow related to it to <code>topics</code>.
     * Related means (case-sensitive, comparing separately dot-separated parts): the registered topic is a
     * parent or a child (or itself).
     */
    private void collectRelated(String topic, Set set) {
        set.add(topic);

        // Beyond the given topic, only topics that some listener subscribed to are added.
        for (Set each: (Collection<Set>)subscribers.values()) {
            for (String each2: (Set<String>)each) {
                if (isChildPath(topic, each2)) {
                    set.add(each2);
                } else if (isChildPath(each2, topic)) {
                    set.add(each2);
                }
            }
        }
    }

    /**
     * True only for a strict dotted prefix, e.g. "a.b" is parent of "a.b.c" but not of "a.bc" or
     * "a.b"; equal topics are handled by adding the topic itself.
     */
    private boolean isChildPath(String parent, String child) {
        int length = parent.length();
        if (child.length() <= length) return false;
        if (child.charAt(length) != '.') return false;
        return child.startsWith(parent);
    }

    private Collection listenersFor(Set topics) {
        Collection result = new ArrayList(keys.size());

        for (Object value: keys) {
            TopicListener listener = ((TopicListener)value);
            Set set = ((Set)subscribers.get(listener));

            for (Object elem: set) {
                if (topics.contains(elem)) {
                    result.add(listener);
                    // The break adds each listener at most once.
                    break;
                }
            }

        }

        return result;
    }
}
