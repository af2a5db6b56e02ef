/*
 * Declares the experimental boolean property "core.path.cache", which defaults to false.
 * SortedPathCache.create reads it to decide whether to build a cache at all.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
                key = "core.path.cache",
                experimental = true,
                def = false,
                desc = "This option specifies whether 'path'-objects should be reused. This will improve memory-consumption and has no other " +
                                "negative side effects."
)
class PathCacheProperty
                extends BooleanProperty {
}
