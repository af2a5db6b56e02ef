/*
 * Builds a TrailerAction for an optional listener; DEFAULT's action passes each error as (null,
 * error) and skips a null listener.
 */
package norterex;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.Nullable;

interface ResultBuilder {
	ResultBuilder DEFAULT = consumer -> error -> {
		if (consumer != null) {
			consumer.accept (null, error);
		}
	};

	@Nullable
	TrailerAction build (@Nullable BiConsumer listener);
}
