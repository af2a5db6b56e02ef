/*
 * Holds a list of repository matches and offers static helpers that find which configured sites
 * serve a repository URL and compare host names. findSites filters sites with a predicate and
 * builds a MatchResult for the URL's single repository path. It marks each site as URL-specific
 * when the site's id equals the URL host or the parent path's host. Hosts are compared through
 * normalize, which lower-cases, drops default or unwanted ports and can cut the host to its last
 * two labels.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SiteIndex {
	private static final BooleanProperty ignoreSubDomainsProp = new SubDomainIgnoreProp();

	@NotNull
	public static List<RepositoryId> getRepoIds(@NotNull SiteIndex index) {
		List<RepositoryId> ids = new ArrayList<>();
		for (RepoMatch match : (List<RepoMatch>) index.getSites()) {
			ids.add(match.getRepoId());
		}
		return ids;
	}

	@Nullable
	public static RepositoryId findRepoId(@NotNull SiteIndex index, @NotNull RemoteSpec spec) {
		for (RepoMatch match : (List<RepoMatch>) index.getSites()) {
			// The first match in list order wins; later entries are not examined.
			if (RemoteMatcher.matches(match.getKey(), spec)) {
				return match.getRepoId();
			}
		}
		return null;
	}

	@Nullable
	public static String normalizeHost(@Nullable String host) {
		return normalize(null, host, false, isIgnoreSubDomains());
	}

	public static boolean sameHost(@NotNull ApiUrl url1, @NotNull ApiUrl url2, boolean ignoreScheme) {
		String scheme1 = url1.getScheme();
		String scheme2 = url2.getScheme();
		boolean alsoIgnorePort = !Objects.equals(scheme1, scheme2);
		String normHost1 = normalize(scheme1, url1.getAuthority(false), alsoIgnorePort, ignoreScheme);
		String normHost2 = normalize(scheme2, url2.getAuthority(false), alsoIgnorePort, ignoreScheme);
		return Objects.equals(normHost1, normHost2);
	}

	public static UrlScheme fromFlag(boolean useSsh) {
		return useSsh ? UrlScheme.SSH : UrlScheme.HTTPS;
	}

	protected static boolean isIgnoreSubDomains() {
		return ignoreSubDomainsProp.getValue();
	}

	@Nullable
	protected static MatchResult findSites(
		@NotNull ApiUrl url,
		@NotNull Set<SiteInfo> sites,
		@NotNull Predicate<SiteInfo> sitePredicate,
		@NotNull Function<SiteInfo, String> siteId,
		Function<UrlBuilder, RepositoryId> pathId,
		@NotNull Logger logger,
		boolean isVerbose
	) {
		String host1 = url.getHost();
		List<SiteMatch> resultSites = new ArrayList<>();
		Set<UrlBuilder> paths = new HashSet<>();
		for (SiteInfo site : sites) {
			if (!sitePredicate.test(site)) {
				continue;
			}
			if (isVerbose) {
				logger.debug(" ... site " + site + " found.");
			}
			UrlBuilder sitePath = url.getRepositoryUrl();
			// A URL without a repository path contributes nothing; if no site gets this far, the
			// method returns null.
			if (sitePath == null) {
				continue;
			}
			paths.add(sitePath);
			UrlBuilder siteUrl2 = sitePath.getParent();
			// Without a parent there is no second host to compare, so the site is kept but not
			// marked URL-specific.
			if (siteUrl2 == null) {
				resultSites.add(new SiteMatch(site, false));
				continue;
			}
			String siteKey2 = siteId.apply(site);
			// A site whose id equals either the URL host or the parent's host is URL-specific; any
			// other accepted site is still listed as non-specific.
			if (Objects.equals(host1, siteKey2) || Objects.equals(siteUrl2.getHost(), siteKey2)) {
				resultSites.add(new SiteMatch(site, true));
			} else {
				resultSites.add(new SiteMatch(site, false));
			}
		}
		if (paths.isEmpty()) {
			return null; // no match
		}
		if (paths.size() > 1) {
			logger.warn("Multiple paths; this should not be possible: " + paths);
			return null; // no match
		}
		UrlBuilder path = paths.iterator().next();
		// A null id from pathId drops the whole result, including the collected site matches.
		RepositoryId repoId = pathId.apply(path);
		if (repoId == null) {
			logger.warn("Can't create repository id for path '" + path + "'");
			return null;
		}
		return new MatchResult(repoId, resultSites);
	}

	private final List sites;

	protected SiteIndex(@NotNull List sites) {
		this.sites = sites;
	}

	public List getSites() {
		return Collections.unmodifiableList(sites);
	}

	/** Loads the repository's pull requests and comments from the hosting service into the state; a plain index knows none. */
	public void load(@NotNull RepoModel2 state, @NotNull RepoHandle repository) throws GitException {
	}

	@Nullable
	private static String normalize(@Nullable String scheme, @Nullable String host, boolean alsoIgnorePort, boolean ignoreScheme) {
		if (host == null) {
			return null;
		}
		host = host.toLowerCase();
		int portIndex = host.indexOf(':');
		boolean ignorePort = alsoIgnorePort;
		// Ports are checked only when a scheme is known, so normalizeHost, which passes none,
		// keeps a port unless it is an empty trailing colon.
		if (portIndex > 0 && scheme != null) {
			try {
				int port = Integer.parseInt(host.substring(portIndex+1));
				int schemePort = -1;
				switch (scheme) {
					case "ssh": schemePort = 22; break;
					case "http": schemePort = 80; break;
					case "https": schemePort = 443; break;
				}
				// Example: https with example.com:443 matches the default 443 and is stripped,
				// while example.com:8443 keeps its port; the catch leaves a non-numeric port
				// alone.
				ignorePort = ignorePort || (port == schemePort);
			} catch (NumberFormatException ignored) {
			}
		}
		// portIndex >= 0 guards hosts without a colon; a colon at the very end is always cut.
		if ((ignorePort || portIndex == host.length()-1) && portIndex >= 0) {
			host = host.substring(0, portIndex);
		}
		if (ignoreScheme) {
			// keep only the last two labels of the host name
			int start = host.lastIndexOf('.');
			// Example: git.sub.site.com becomes site.com; site.com and names without dots stay
			// unchanged because the second search yields -1.
			start = host.lastIndexOf('.', start-1);
			if (start >= 0) {
				host = host.substring(start+1, host.length());
			}
		}
		return host;
	}
}
