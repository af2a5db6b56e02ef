package norterex;

/** A comment on a line of a file of a Bitbucket pull request. */
interface BitbucketInlineComment extends BitbucketComment, ThreadedRefEntry {
}
