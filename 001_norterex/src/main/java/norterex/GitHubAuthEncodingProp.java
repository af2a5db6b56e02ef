/*
 * Declares string property github.encoding.auth, default UTF-8, described as the GitHub REST API
 * authentication encoding.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class GitHubAuthEncodingProp
        extends @QPropDescS(key="github.encoding.auth", def="UTF-8", desc="Encoding to be used for authenticating to GitHub REST API") StringProperty {}
