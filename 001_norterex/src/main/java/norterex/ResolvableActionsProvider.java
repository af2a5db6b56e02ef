/*
 * Chooses which issue actions apply to a branch, using the repository's git-flow settings and its
 * branch configuration.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Resolve actions depending on the branch and the repository configuration.
 */
final class ResolvableActionsProvider
{

   private final GitFlowConfig branchSettings;
   private final CommentCharValue config;

   public ResolvableActionsProvider( final CommitMessageEditor gitConfiguration )
   {
      // May give null; getResolvableActions checks this before use.
      this.branchSettings = GitFlowConfig.readFromRepository( gitConfiguration );
      this.config = gitConfiguration.getConfigFile();
   }

   public @NotNull Set getResolvableActions( final RefName branch )
   {
      // Feature and hotfix branches get only setInProgress, whatever the branch configuration
      // says.
      if ( branchSettings != null && ( branchSettings.isFeatureBranch( branch ) || branchSettings.isHotfixBranch( branch ) ) )
      {
         final Set actions = Sorting.setOf( IssueAction.setInProgress, new IssueAction[0] );
         return actions;
      }
      try
      {
         // Other branches get setInProgress, resolve and close unless branch.<short
         // name>.norterexJiraResolve is false. A ConfigException is logged and gives no actions.
         if ( config.getBoolean( "branch", branch.getShortName(), "norterexJiraResolve", true ) )
         {
            final Set actions = Sorting.setOf( IssueAction.setInProgress, new IssueAction[] { IssueAction.resolve, IssueAction.close } );
            return actions;
         }
      }
      catch ( final ConfigException e )
      {
         JiraPushManager.LOG.error( e );
      }
      // default no resolvable actions.
      final Set actions = Collections.emptySet();
      return actions;
   }

};
