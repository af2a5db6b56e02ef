/*
 * Resolves the revision of a commit ref to its object id, for the owning AssignChangesAction.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class RefResolver extends RefResolverBase<CommitRef> {
  final AssignChangesAction outer;

  RefResolver(AssignChangesAction resolverBase, SettingsStore options, CacheStore actionContext) {
    super(options, actionContext);
    this.outer = resolverBase;
  }

  @Override
  @Nullable
  protected ObjectId getRevision(CommitRef commitRef) {
    return commitRef.getObjectId();
  }
}
