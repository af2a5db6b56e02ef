package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.graphql.github.ReadOrganizationRepositoriesQuery;
import com.miratra.norterex.graphql.github.ReadOrganizationsRepositoriesQuery;
import com.miratra.norterex.graphql.github.RepositoriesQuery;
import com.miratra.norterex.graphql.github.fragment.Pagination;
import com.miratra.norterex.graphql.github.fragment.Repo;
import com.miratra.norterex.graphql.github.fragment.RepositoryResult;

/** Lists the repositories of a GitHub account: its own, starred, top ones, and those of its organizations, page by page. */
final class AccountLister {

    /**
     * Items asked for per page of each connection; GitHub's GraphQL API takes at most 100.
     */
    private static final int PAGE_SIZE = 100;

    @NotNull
    private final AccountQuery query;

    AccountLister(@NotNull AccountQuery query) {
        this.query = query;
    }

    /** The account's login; fails if the token is refused. */
    @NotNull
    String getAccount() throws RequestException {
        return query.call((scope, cont) -> query.client.getUserLogin(cont));
    }

    /** The repositories (by URL, each once) of the kinds asked for; {@code baseUrl} is where they are shown on the web. */
    @NotNull
    List<RepositoryInfo> list(@NotNull String baseUrl, boolean own, boolean starred, boolean organizations, boolean top) throws RequestException {
        // Keyed by web URL and kept in insertion order. putIfAbsent keeps the first entry, so a
        // repository is listed under the first kind that returns it.
        final Map<String, RepositoryInfo> found = new LinkedHashMap<>();
        String ownCursor = null;
        String starredCursor = null;
        String topCursor = null;
        // One query fetches the next page of every kind still open; a kind drops out after its
        // last page, and the loop ends when none is left.
        boolean more = own || starred || top;
        while (more) {
            // Copies, because the lambda can capture only effectively final values.
            final String afterOwn = ownCursor;
            final String afterStarred = starredCursor;
            final String afterTop = topCursor;
            final boolean withOwn = own;
            final boolean withStarred = starred;
            final boolean withTop = top;
            final RepositoriesQuery.Viewer viewer = query.call((scope, cont) -> query.client.getRepositories(
                    withTop, false, withOwn, withStarred, afterTop, null, afterOwn, afterStarred, PAGE_SIZE, PAGE_SIZE, PAGE_SIZE, PAGE_SIZE, query.warnings, cont));
            // A finished kind is no longer requested, so its part of the answer is read only while
            // its flag is set.
            if (own) {
                ownCursor = add(viewer.getRepo2().getRepo(), baseUrl, found);
                own = ownCursor != null;
            }
            if (starred) {
                // Starred nodes wrap the repository one level deeper, so they are added here
                // rather than through add(Repo).
                starredCursor = next(viewer.getStarredRepositories().getStarredRepo().getPageInfo().getPagination());
                viewer.getStarredRepositories().getStarredRepo().getNodes().stream().filter(Objects::nonNull).forEach(node -> add(node.getRepositoryResult(), baseUrl, found));
                starred = starredCursor != null;
            }
            if (top) {
                topCursor = add(viewer.getTopRepositories().getRepo(), baseUrl, found);
                top = topCursor != null;
            }
            more = own || starred || top;
        }
        if (organizations) {
            // Organizations come a page at a time, each with the first page of its repositories;
            // further pages are asked for by the organization's id.
            String afterOrganizations = null;
            do {
                final String after = afterOrganizations;
                final ReadOrganizationsRepositoriesQuery.Viewer viewer = query.call((scope, cont) -> query.client.readOrganizationsRepositories(
                        PAGE_SIZE, after, PAGE_SIZE, query.warnings, cont));
                final ReadOrganizationsRepositoriesQuery.Organizations page = viewer.getOrganizations();
                for (ReadOrganizationsRepositoriesQuery.Node node : page.getNodes()) {
                    if (node == null) {
                        continue;
                    }
                    final String id = node.getOnOrganization().getId();
                    String afterRepositories = add(node.getOnOrganization().getRepositories().getRepo(), baseUrl, found);
                    while (afterRepositories != null) {
                        final String cursor = afterRepositories;
                        final ReadOrganizationRepositoriesQuery.Node organizationNode = query.call((scope, cont) -> query.client.readOrganizationRepositories(
                                id, PAGE_SIZE, cursor, query.warnings, cont));
                        final ReadOrganizationRepositoriesQuery.OnOrganization organization = organizationNode.getOnOrganization();
                        // If the node no longer resolves to an organization, its remaining pages
                        // are skipped.
                        afterRepositories = organization != null ? add(organization.getRepositories().getRepo(), baseUrl, found) : null;
                    }
                }
                afterOrganizations = next(page.getPageInfo().getPagination());
            } while (afterOrganizations != null);
        }
        // A copy, in the order the repositories were first found.
        return new ArrayList<>(found.values());
    }

    /** The repository's URL: to clone it by the endpoint's scheme (ssh or https). */
    @NotNull
    static ApiUrl urlOf(@NotNull RepositoryResult repository, @NotNull ProviderEndpoint endpoint) {
        return ApiUrl.parse(endpoint.getScheme() == UrlScheme.SSH ? repository.getSshUrl().toString() : repository.getUrl() + ".git");
    }

    /** Adds the page's repositories; the cursor of the next page, or null if none. */
    @Nullable
    private String add(@NotNull Repo page, @NotNull String baseUrl, @NotNull Map<String, RepositoryInfo> found) {
        page.getNodes().stream().filter(Objects::nonNull).forEach(node -> add(node.getRepositoryResult(), baseUrl, found));
        return next(page.getPageInfo().getPagination());
    }

    private void add(@NotNull RepositoryResult repository, @NotNull String baseUrl, @NotNull Map<String, RepositoryInfo> found) {
        final String owner = repository.getOwner().getLogin();
        found.putIfAbsent(baseUrl + "/" + owner + "/" + repository.getName(), new RepositoryInfo(repository.getName(), owner, urlOf(repository, query.endpoint)));
    }

    @Nullable
    private static String next(@NotNull Pagination pagination) {
        // The end cursor is read only when a next page exists; null ends the paging.
        return pagination.getHasNextPage() ? pagination.getEndCursor() : null;
    }
}
