/*
 * Builds a snapshot of one repository from a config reader: create takes the task runner and
 * commit cache from an older snapshot when given, or makes new ones, assembles the stage, tree
 * spec, fetch spec and HEAD entries, and checks them against the settings. It then calls
 * populateC, which walks from the commits resolved by the roots' focus filter plus the old and new
 * ids of each HEAD entry, and updates shallow commits in the store according to the cancel
 * handler. Because store and root may come from an older snapshot, both snapshots then hold the
 * same objects.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RepoSnapshot {
   @NotNull
   public final TopoCommitCache store;
   @NotNull
   public final TaskRunner2 root;
   @NotNull
   public final List heads;
   @NotNull
   public final CommentCharProvider repo;
   @NotNull
   public final FetchSpec fetch;
   @NotNull
   public final RepoRef config;
   @NotNull
   public final NodeHandle nodeHandle;
   @NotNull
   public final TreeSpec tree;
   @NotNull
   public final StageSet stage;

   public static RepoSnapshot create(
      @NotNull CommentCharProvider repo, @Nullable GraphRoots roots, @NotNull ConfigReader conf, @NotNull NodeCacheProvider ncp, @Nullable RepoSnapshot old, @NotNull Settings2 settings
   ) {
      if (repo == null) $$$reportNull$$$0(0);
      if (conf == null) $$$reportNull$$$0(1);
      if (ncp == null) $$$reportNull$$$0(2);
      if (settings == null) $$$reportNull$$$0(3);
      // Reuse means the old and new snapshot share one runner and one cache, so changes either
      // makes are seen by both.
      TaskRunner2 root = old != null ? old.root : new TaskRunner2(settings);
      TopoCommitCache cache = old != null ? old.store : TopoCommitCache.create();
      RepoKey rk = conf.getRepoKey();
      NodeCache nc = ncp.getNodeCache(rk);
      NodeHandle nh = NodeHandleFactory.get().create(rk);
      StageSet stage = root.createStage(nc, NodeLocator.locate(conf));
      RepoRef config = repo.getRepoRef();
      TreeSpec tree = TreeSpec.of(TreeKeys.forConfig(conf, UrlBuilder.ROOT), repo.getTreeRoot(), conf);
      FetchSpec fetch = FetchSpec.of(config, null, false, false);
      List heads = conf.resolveRefs("HEAD", true);
      // Runs before the snapshot is constructed and before any graph walk.
      settings.check(conf, repo, tree, config, heads);
      RepoSnapshot result = new RepoSnapshot(repo, fetch, config, nh, tree, stage, cache, root, heads);
      // Called on the finished snapshot, so create returns it already walked.
      populateC(roots, conf, result);
      return result;
   }

   public static void populateC(@Nullable GraphRoots roots, @NotNull ConfigReader conf, @NotNull RepoSnapshot ctx) {
      if (conf == null) $$$reportNull$$$0(4);
      if (ctx == null) $$$reportNull$$$0(5);
      // The supplier always yields the conf given to this call.
      ConfigSupplier ctxSup = () -> conf;
      CancelHandler ch = new CancelHandler();
      FocusSpec filter = roots != null ? roots.focus() : null;
      // With no roots, or roots without a focus filter, the walk starts only from the HEAD
      // entries.
      Set filterRefs = filter != null ? filter.resolve(ctx) : Collections.emptySet();
      // A mutable copy so HEAD ids can be added; a set also collapses an id that is both a filter
      // ref and a HEAD id.
      HashSet starts = new HashSet<>(CommitIdSets.of(filterRefs));

      // Each entry adds its old and new ids, so an entry with old null and new X adds only X.
      for (ReflogEntry hi : (List<ReflogEntry>) ctx.heads) {
         addIfNotNull(hi.getOld(), starts);
         addIfNotNull(hi.getNew(), starts);
      }

      ctx.root.run(ctx.config, starts, false, ctx.stage, ctxSup, ctx.nodeHandle, ch, NodeFilters.ALL, ErrorReporter.DEFAULT);
      // Passes whether the cancel handler was set during the walk above, so this must run after
      // run returns.
      ctx.store.updateShallowCommits(conf, ch.isSet());
   }

   private RepoSnapshot(
      @NotNull CommentCharProvider repo,
      @NotNull FetchSpec fetch,
      @NotNull RepoRef config,
      @NotNull NodeHandle nodeHandle,
      @NotNull TreeSpec tree,
      @NotNull StageSet stage,
      @NotNull TopoCommitCache store,
      @NotNull TaskRunner2 root,
      @NotNull List heads
   ) {
      if (repo == null) $$$reportNull$$$0(6);
      if (fetch == null) $$$reportNull$$$0(7);
      if (config == null) $$$reportNull$$$0(8);
      if (nodeHandle == null) $$$reportNull$$$0(9);
      if (tree == null) $$$reportNull$$$0(10);
      if (stage == null) $$$reportNull$$$0(11);
      if (store == null) $$$reportNull$$$0(12);
      if (root == null) $$$reportNull$$$0(13);
      if (heads == null) $$$reportNull$$$0(14);
      this.repo = repo;
      this.fetch = fetch;
      this.config = config;
      this.nodeHandle = nodeHandle;
      this.tree = tree;
      this.stage = stage;
      this.store = store;
      this.root = root;
      // Stores an unmodifiable copy, so later changes to the caller's list don't reach the
      // snapshot; List.copyOf also rejects null elements.
      this.heads = List.copyOf(heads);
   }

   private static void addIfNotNull(@Nullable ObjectId id, @NotNull Set target) {
      if (target == null) $$$reportNull$$$0(15);
      if (id != null) {
         target.add(id);
      }
   }

   private static void $$$reportNull$$$0(int index) {
      Object[] args = new Object[1];
      switch (index) {
         case 1:
         case 5:
         case 8:
            args[0] = "2";
            break;
         case 2:
         case 9:
            args[0] = "3";
            break;
         case 3:
         case 11:
            args[0] = "5";
            break;
         case 4:
         case 7:
         case 15:
            args[0] = "1";
            break;
         case 6:
            args[0] = "0";
            break;
         case 10:
            args[0] = "4";
            break;
         case 12:
            args[0] = "6";
            break;
         case 13:
            args[0] = "7";
            break;
         case 14:
            args[0] = "8";
            break;
         default:
            args[0] = "0";
      }

      String message = String.format("Argument %s for @NotNull parameter must not be null", args);
      throw new IllegalArgumentException(message);
   }
}
