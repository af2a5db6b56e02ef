package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Loads the projects of a GitLab account page by page; a page that is not full is the last. */
final class GitLabRepositoryPager {

    @NotNull
    private final GitLabRepositoryFinder finder;
    private final List projects = new ArrayList();
    private int loadedPages;
    private boolean complete;

    GitLabRepositoryPager(@NotNull GitLabRepositoryFinder finder) {
        this.finder = finder;
    }

    /** The projects loaded so far. */
    @NotNull
    List getProjects() {
        return projects;
    }

    @NotNull
    List loadFirstPage() throws IOException {
        // The first page is loaded only once; later calls get a new empty list.
        return loadedPages == 0 ? loadPage() : new ArrayList();
    }

    /** The projects of the pages after those loaded. */
    @NotNull
    List getRemainingPages() throws IOException {
        final List remaining = new ArrayList();
        // Once the last page has been loaded, this returns an empty list without a request.
        while (!complete) {
            remaining.addAll(loadPage());
        }
        return remaining;
    }

    @NotNull
    private List loadPage() throws IOException {
        // Incremented before the call, so the first request asks for page 1.
        final List page = finder.findPage(++loadedPages);
        // A full last page costs one more request: 200 projects load as 100, 100 and 0.
        complete = page.size() < GitLabClient.PAGE_SIZE;
        projects.addAll(page);
        return page;
    }
}
