package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Hands a site on once the password store holding its secrets is open. */
final class LoadCallback implements Completion {

    @NotNull
    private final ConfigurableSite site;
    @NotNull
    private final Consumer consumer;

    LoadCallback(@NotNull ConfigurableSite site, @NotNull Consumer consumer) {
        this.site = site;
        this.consumer = consumer;
    }

    @Override
    public void complete() {
        // Called once the store is open; the site goes to the consumer as it is.
        consumer.accept(site);
    }
}
