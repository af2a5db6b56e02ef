package norterex;

/** What is known of a repository's review. */
interface ReviewInfo {
}
