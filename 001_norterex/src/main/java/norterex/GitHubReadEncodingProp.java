/*
 * Declares string property github.encoding.read, default UTF-8, described as the GitHub REST API
 * reading encoding.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class GitHubReadEncodingProp
        extends @QPropDescS(key="github.encoding.read", def="UTF-8", desc="Encoding to be used for reading from GitHub REST API") StringProperty {}
