/*
 * Declares the integer option avatar.size, limited to 8 through 256 with default 64, read once
 * into GravatarCache.avatarSize.
 */
package norterex;

import com.miratra.q.core.prop.IntegerProperty;
import com.miratra.q.core.prop.QPropDescI;

class AvatarSizeOption extends @QPropDescI(
        key = "avatar.size",
        min = 8,
        max = 256,
        def = 64,
        desc = "To change the size of the avatar image (for existing commits), change this option."
) IntegerProperty {
}
