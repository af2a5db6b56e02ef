package norterex;

/** A comment on a Bitbucket pull request. */
interface BitbucketComment extends RepoEntry {
}
