/*
 * Declares the avatar.serverUrl download pattern for GravatarCache; GitHub no-reply addresses are
 * sent to GitHub avatars only while this still equals the default.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class AvatarServerUrlOption extends @QPropDescS(
        key = "avatar.serverUrl",
        def = "https://www.gravatar.com/avatar/{0}.jpg?s={1}&d=404",
        desc = "The URL pattern for requesting the avatar displayed in the Log's *Details View*.\n\n"
                + "# `{0}` will be replaced by the MD5-hash of the lowercase email\n"
                + "# `{1}` will be replaced by the avatar size"
) StringProperty {
}
