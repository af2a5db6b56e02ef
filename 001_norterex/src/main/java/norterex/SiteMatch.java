/*
 * Records a site found for a URL and whether findSites judged it URL-specific by host.
 */
package norterex;

public class SiteMatch {
	public final SiteInfo site;
	public final boolean urlSpecific;

	public SiteMatch(SiteInfo site, boolean urlSpecific) {
		this.site = site;
		this.urlSpecific = urlSpecific;
	}

	@Override
	public String toString() {
		return "(site=" + site + ";urlSpecific=" + urlSpecific + ")";
	}
}
