package norterex;

/** How a Bitbucket Server repository is described. */
interface RepoDescriptor {
}
