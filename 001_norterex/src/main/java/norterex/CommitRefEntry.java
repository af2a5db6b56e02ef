package norterex;

/** A comment of a pull request on a commit. */
interface CommitRefEntry extends RepoEntry {
}
