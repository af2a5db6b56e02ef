/*
 * A boolean property, false by default, that makes commit message files use the platform encoding
 * instead of UTF-8.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class SystemEncodingProp extends @QPropDescB(key = "commit.message.useSystemEncoding", def = false, needsRestart = false, desc = "By default, commit messages are UTF-8 encoded. To use the default encoding for your platform instead, set to `true`.") BooleanProperty
{
}
