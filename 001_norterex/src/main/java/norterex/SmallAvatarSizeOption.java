/*
 * Declares avatar.small.size, an integer from 8 to 256 with default 32, read once into
 * GravatarCache.smallAvatarSize.
 */
package norterex;

import com.miratra.q.core.prop.IntegerProperty;
import com.miratra.q.core.prop.QPropDescI;

class SmallAvatarSizeOption extends @QPropDescI(
        key = "avatar.small.size",
        min = 8,
        max = 256,
        def = 32,
        desc = "To change the size of the small avatar image (when committing), change this option."
) IntegerProperty {
}
