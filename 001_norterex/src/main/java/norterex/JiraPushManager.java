/*
 * Coordinates JIRA issue resolution around a push. scheduleResolution stores a
 * ResolvableIssuesTask as pending, resets the ready latch and runs the task on the executor, so
 * isReadyToPush stays false until the latch is set again. runAfterResolve either hands off to the
 * resolver at once or waits in the background for the latch and then calls itself again.
 * runResolveTasks walks the commits of the given branches, collects issue keys from their messages
 * against the repository's JIRA URL, and asks the resolver to resolve them. The static helpers
 * turn repositories and ref lists into PushTargets.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JiraPushManager {

   static final Logger LOG;
   static final BooleanProperty RESOLVE_ON_PUSH;

   /**
    * Starts unset. scheduleResolution resets it and runAfterResolve waits on it; it is also the
    * lock used when reading resolver.
    */
   final ReadyLatch readyState;
   final AppContext context;
   final IssueTextStoreProvider accessProvider;
   private final Executor executor;
   private final DialogResultHandler progressMonitor;
   /**
    * Filled by addPendingMessages; a later entry with an equal key overwrites the earlier one.
    */
   final Map pendingCommitMessages;
   /**
    * Keyed by repository Path; with no entry, hasJiraIssue returns false and runResolveTasks
    * stops.
    */
   final Map jiraUrls;
   /**
    * For each repository Path, maps local branches to the ObjectId added as the commit walk's
    * start, which may be null. runResolveTasks needs an entry for the repository and for every
    * requested branch.
    */
   final Map initializedBranches;
   /**
    * Most recently scheduled task, replaced under the instance lock by scheduleResolution.
    */
   Runnable pendingTask;
   /**
    * Null means pushes run without issue resolution once the latch is set; read under the
    * readyState lock in runAfterResolve's background step and in runResolveTasks.
    */
   @Nullable
   IssueResolver resolver;

   /**
    * Every repository maps to a one-element HEAD list, so each gets exactly one PushTarget for
    * HEAD.
    */
   public static PushTargets forRepositories(final Set set) {
      final HashMap hashMap = new HashMap();
      for (final ReviewRef ref : (Set<ReviewRef>) set) {
         hashMap.put(ref, Collections.singletonList(RefName.HEAD));
      }
      return buildRequests(hashMap);
   }

   public static PushTargets buildRequests(final Map map) {
      final PushTargets targets = PushTargets.create();
      for (final ReviewRef ref : (Set<ReviewRef>) map.keySet()) {
         final Path path = ref.getPath();
         final List list = (List) map.get(ref);
         // An empty ref list adds the whole repository; otherwise each branch becomes a PushTarget
         // with a null ObjectId.
         if (list.size() == 0) {
            targets.addRepository(path);
         }
         else {
            for (final RefName branch : (List<RefName>) list) {
               targets.add(path, new PushTarget(branch, null));
            }
         }
      }
      return targets;
   }

   public JiraPushManager(@NotNull final AppContext context, @NotNull final IssueTextStoreProvider accessProvider, @NotNull final Executor executor, @NotNull final DialogResultHandler progressMonitor) {
      this.readyState = new ReadyLatch(false);
      this.pendingCommitMessages = new HashMap();
      this.jiraUrls = new HashMap();
      this.initializedBranches = new HashMap();
      this.context = context;
      this.accessProvider = accessProvider;
      this.executor = executor;
      this.progressMonitor = progressMonitor;
   }

   public void addPendingMessages(@NotNull final Map map) {
      if (JiraPushManager.LOG.isDebugEnabled()) {
         JiraPushManager.LOG.debug("Initialize pending commit messages: " + map);
      }
      this.pendingCommitMessages.putAll(map);
   }

   public void scheduleResolution(@NotNull final PushTargets targets) {
      JiraPushManager.LOG.debug("Determine resolvable issues");
      final ResolvableIssuesTask task = new ResolvableIssuesTask(this, targets);
      // The pending task and the latch reset change together under the instance lock, before the
      // task is submitted, so the latch is already unset when the task starts.
      synchronized (this) {
         this.pendingTask = task;
         this.readyState.reset();
      }
      this.executor.execute(task);
   }

   public boolean canPush() {
      Hook.checkThread();
      return this.isReadyToPush();
   }

   public boolean hasJiraIssue(@NotNull final Path path, @NotNull final String s) {
      Hook.checkThread();
      final JiraUrl jiraUrl = (JiraUrl) this.jiraUrls.get(path);
      if (jiraUrl == null) {
         return false;
      }
      // True when the text names at least one issue for the repository's JIRA URL. Without a
      // stored URL the result is false and nothing is scanned.
      return IssueResolver.findIssues(s, jiraUrl, Collections.emptySet()).size() >= 1;
   }

   public @NotNull IssueField createIssueField(@NotNull final ReviewRef reviewRef) {
      final IssueTextStore store = this.accessProvider.getStore();
      return new JiraIssueTextHolder(this, store, reviewRef);
   }

   public void runAfterResolve(@Nullable final IssueField issueField, @NotNull final Runnable runnable, @NotNull final ResolveCallback callback, @NotNull final DialogResultHandler dialogResultHandler) {
      Hook.checkThread();
      // Ready case: a resolver gets the push runnable to run after resolving; without one the push
      // runs directly.
      if (this.isReadyToPush()) {
         if (this.resolver != null) {
            this.resolver.resolveBeforePush(issueField, runnable, callback, dialogResultHandler);
         }
         else {
            runnable.run();
         }
         return;
      }
      // wait in the background until the issues are determined, then retry
      TaskRunner.run((mode, progress) -> {
         IssueResolver resolver;
         synchronized (this.readyState) {
            // Waits for the latch, then reads resolver inside the same synchronized block.
            this.readyState.await();
            resolver = this.resolver;
         }
         // With a resolver, confirmOnFailure is asked with the push-anyway prompt. A false answer
         // throws CancelledException and the push does not run; without a resolver the retry
         // always follows.
         if (resolver != null && !confirmPushAnyway(resolver, mode, dialogResultHandler)) {
            throw new CancelledException();
         }
         // The returned step calls runAfterResolve again with the new handler, which takes the
         // ready branch once isReadyToPush holds.
         return handler -> runAfterResolve(issueField, runnable, callback, handler);
      }, this.executor, "JIRA", false, false, dialogResultHandler);
   }

   public void runResolveTasks(@NotNull final CommitMessageEditor objectReader, @NotNull final Set set) {
      JiraPushManager.LOG.debug("runResolveTasks invoked");
      IssueResolver resolver;
      // Takes a snapshot of the resolver under the latch lock; the checks below use only this
      // local copy.
      synchronized (this.readyState) {
         resolver = this.resolver;
      }
      if (resolver == null) {
         JiraPushManager.LOG.debug("resolver is null");
         return;
      }
      final Path path = objectReader.getPath();
      // Each guard below only logs a debug message and returns, so nothing is resolved.
      final Map map = (Map) this.initializedBranches.get(path);
      if (map == null) {
         JiraPushManager.LOG.debug("Repository '" + path + "' hasn't been initialized.");
         return;
      }
      final JiraUrl jiraUrl = (JiraUrl) this.jiraUrls.get(path);
      if (jiraUrl == null) {
         JiraPushManager.LOG.debug("No JIRA URL known for '" + path + "'.");
         return;
      }
      final ObjectWalker forTree = ObjectWalker.forTree(objectReader);
      final Set issueKeys = new HashSet<>();
      for (final RefName commentCharProvider : (Set<RefName>) set) {
         // One uninitialized branch aborts the whole call, and keys already collected for earlier
         // branches are dropped.
         if (!map.containsKey(commentCharProvider)) {
            JiraPushManager.LOG.debug("Local branch '" + commentCharProvider + "' hasn't been initialized.");
            return;
         }
         final ObjectId objectId = (ObjectId) map.get(commentCharProvider);
         // A null start ObjectId adds only the target, the tip of the branch.
         if (objectId != null) {
            forTree.addStart(objectId);
         }
         forTree.addTarget(objectReader.getRefId(commentCharProvider));
         final List commits = new ArrayList<>();
         forTree.collect(null, commits, null, CancelToken.NONE);
         final Iterator iterator = commits.iterator();
         while (iterator.hasNext()) {
            // Each commit's message is scanned against the repository's JIRA URL. The set keeps
            // each key once, even when several commits name it.
            for (final JiraIssue issue : (Collection<JiraIssue>) IssueResolver.findIssues(objectReader.readCommit((ObjectId) iterator.next()).getMessage(), jiraUrl, Collections.emptySet())) {
               issueKeys.add(issue.getKey());
            }
         }
      }
      // All collected keys go to the resolver in one call, using the default mode and the
      // manager's progress handler.
      resolver.resolve(issueKeys, ResolveMode.DEFAULT, this.progressMonitor);
   }

   private boolean isReadyToPush() {
      // Ready only when the latch is set and there is either no resolver or a resolver that
      // reports ready; the check runs through TaskRunner together with the latch.
      return TaskRunner.evaluate(() -> this.readyState.isSet() && (this.resolver == null || this.resolver.isReady()), this.readyState);
   }

   private static boolean confirmPushAnyway(final IssueResolver resolver, @NotNull final Mode mode, @Nullable final DialogResultHandler dialogResultHandler) {
      // Asks the push-anyway question with "Push" as the confirm label; the result decides whether
      // runAfterResolve cancels.
      return resolver.confirmOnFailure(mode, dialogResultHandler, "Accessing JIRA has failed - push anyway?", "Push");
   }

   /**
    * Returns an entry for the first resolved branch that is non-null, has a non-null remote entry
    * and a known commit id. If no branch qualifies, or nothing resolves, both fields are null.
    */
   static @NotNull ConfigCacheEntry findIssueFor(@NotNull final RefName refName, @NotNull final RemoteConfig remoteConfig, @NotNull final CommitMessageEditor commitMessageEditor) {
      final CacheRequest resolvePushTargets = remoteConfig.resolvePushTargets(refName, null, true, false);
      if (resolvePushTargets != null) {
         for (final RefName branch : (List<RefName>) resolvePushTargets.first) {
            final RemoteEntry affectedPath = (RemoteEntry) resolvePushTargets.second;
            if (branch == null) {
               continue;
            }
            if (affectedPath == null) {
               continue;
            }
            final ObjectId commitId = commitMessageEditor.getRefId(branch);
            if (commitId == null) {
               continue;
            }
            return new ConfigCacheEntry(commitId, branch);
         }
      }
      return new ConfigCacheEntry(null, null);
   }

   static {
      // Shared logger; ResolvableActionsProvider also writes configuration errors here.
      LOG = LoggerFactory.getLogger("norterex.push.jira");
      // Held statically so that all managers share the one preference instance.
      RESOLVE_ON_PUSH = new ResolveOnPushProp();
   }
}
