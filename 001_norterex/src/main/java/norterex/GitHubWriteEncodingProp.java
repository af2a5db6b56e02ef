/*
 * Declares string property github.encoding.write, default UTF-8, described as the GitHub REST API
 * writing encoding.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class GitHubWriteEncodingProp
        extends @QPropDescS(key="github.encoding.write", def="UTF-8", desc="Encoding to be used for writing to GitHub REST API") StringProperty {}
