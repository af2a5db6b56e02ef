/*
 * Declares the boolean avatar.cache.useEmailInFileName; GravatarCache reads it on each download to
 * name the written file by email or by hash.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class UseEmailInFileNameOption extends @QPropDescB(
        key = "avatar.cache.useEmailInFileName",
        def = false,
        needsRestart = false,
        desc = "If this option is set to `true`, the cached image files will use the email - otherwise the hash."
) BooleanProperty {
}
