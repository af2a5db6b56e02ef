package norterex;

import java.util.function.Consumer;

/** Told when a ref filter changes. */
@FunctionalInterface
interface RefListener extends Consumer<RefFilter> {
}
