package norterex;

/** The tab of the distributed reviews' pull requests. */
final class PullRequestsTab extends ReviewTab {
}
