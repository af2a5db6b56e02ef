/*
 * Declares the boolean setting (default true, applied without restart) that SiteIndex reads to
 * decide whether host normalization cuts names to their last two labels.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class SubDomainIgnoreProp extends @QPropDescB(
	key = "hostingProvider.ignoreSubDomainsForConfigurationDetection",
	desc = "When detecting a Hosting Provider configuration for a given repository, ignore subdomains. For example, this will match `https://gitlab.site.com` with `git@site.com`",
	needsRestart = false,
	def = true
) BooleanProperty {
}
