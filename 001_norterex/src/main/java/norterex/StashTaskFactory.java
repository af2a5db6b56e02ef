package norterex;

/** Makes the tasks of the Bitbucket Server provider. */
final class StashTaskFactory {
}
