/*
 * Cherry-picks only the selected files of a commit. buildFilesCommit makes an auxiliary commit on
 * the original parents whose tree is the first parent's tree with just those files taken from the
 * commit. execute then cherry-picks that auxiliary commit and restores the original message. For
 * example, if a commit changed a.txt and b.txt and only a.txt is selected, the auxiliary commit
 * differs from its first parent in a.txt alone.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CherryPickFiles
  extends RepositoryCommand
{
  private final ObjectId commit;
  private final Set files;
  private final CommitMessageProvider refresher;
  private final boolean recordSource;
  
  @NotNull
  @SneakyThrows
  public static ObjectId buildFilesCommit(@NotNull ObjectId commit, @NotNull Set files, @NotNull ConfigReader reader, String action)
  {
    BlameLine message = reader.readCommit(commit);
    
    List<ObjectId> parents = message.getParents();
    // A root commit has no parent tree to start from, so it is rejected.
    if (parents.isEmpty()) {
      throw new GitException("Can't convert initial commit.");
    }
    Map<UrlBuilder, CacheRequest> newIds = new HashMap();
    for (UrlBuilder file : (Set<UrlBuilder>)files)
    {
      // Entries come from the picked commit's tree; a null entry for a path present in the parent
      // drops that path from the new tree.
      CacheRequest id = ConfigReader.readEntry(file, message.getTreeId(), reader);
      newIds.put(file, id);
    }
    BlameLine depMessage = reader.readCommit((ObjectId)parents.getFirst());
    TreeCursor iterator = reader.openTreeCursor(false, new ObjectId[] { depMessage.getTreeId() });
    
    TreeWriter treeBuilder = new TreeWriter(reader);
    while (iterator.hasNext())
    {
      UrlBuilder childFile = UrlBuilder.parse(GitPaths.decode(iterator.getRawPath()));
      // Selected paths found in the parent take the commit's entry and leave the map; all other
      // parent entries are copied unchanged.
      if (newIds.containsKey(childFile))
      {
        CacheRequest newId = (CacheRequest)newIds.remove(childFile);
        if (newId != null) {
          treeBuilder.add(iterator.getRawPath(), (ObjectId)newId.first, (FileMode)newId.second);
        }
      }
      else
      {
        ObjectId objectId = iterator.getCommit(0);treeBuilder.add(iterator.getRawPath(), (ObjectId)Check.notNull(objectId), iterator.getRawMode(0));
      }
    }
    // Selected paths never met in the parent tree are new files, appended in ascending path order
    // after the walk.
    List<UrlBuilder> adds = Sorting.sorted(newIds.keySet(), PathOrder.ASCENDING);
    for (UrlBuilder file : adds)
    {
      CacheRequest heavenlyFile = (CacheRequest)Check.notNull(newIds.remove(file));
      treeBuilder.add(GitPaths.encode(file.getPath()), (ObjectId)heavenlyFile.first, (FileMode)heavenlyFile.second);
    }
    ObjectId objectId = treeBuilder.build();
    
    // The auxiliary commit keeps every parent of the original commit.
    ObjectId newCommit = reader.commitTree(objectId, parents, null, null, "Auxiliary commit to " + action + " individual files from " + commit);
    return newCommit;
  }
  
  public CherryPickFiles(@NotNull ReviewRef reviewRef, @NotNull ObjectId commit, @NotNull List files, @NotNull CommitMessageProvider commitMessageProvider)
  {
    super(reviewRef);
    Check.isTrue(files.size() > 0);
    
    this.commit = commit;
    // The LinkedHashSet drops duplicate paths and keeps their order; the list must not be empty.
    this.files = new LinkedHashSet(files);
    
    this.refresher = commitMessageProvider;
    this.recordSource = false;
  }
  
  @Override
  @Nullable
  protected TrailerAction execute(@NotNull Repository connection, @NotNull TrailerContext context, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken)
    throws GitException
  {
    log.debug("Cherry-picking " + connection + " (commit=" + commit + ";files=" + files + ")");
    
    CommitMessageEditor commitMessageEditor = context.getRepoHandle();
    
    ReviewRef ref = context.getReviewRef();
    try
    {
      ObjectId tempCommit = buildFilesCommit(commit, files, commitMessageEditor.getConfigReader(), "cherry-pick");
      
      BlameLine message = commitMessageEditor.readCommit(commit);
      try
      {
        context.getCherryPickCommand().cherryPick(Collections.singletonList(tempCommit), false, false, false, UrlBuilder.ROOT, console.getOutputListener());
        
        refresher.clearMessage(ref);
        
        // recordSource is false, so unless the cherryPick.shaPrefix preference is set, the pending
        // message becomes the original commit's message unchanged.
        CherryPickOperation.cherryPick(tempCommit, message, recordSource, commitMessageEditor);
        
        Trailer.applyTo(commitMessageEditor);
      }
      catch (GitCommandException e)
      {
        // A failing cherry-pick is only logged, not rethrown; the finally block still reports a
        // checkout change.
        log.warn(e.getMessage());
      }
    }
    finally
    {
      output.notifyChanged(connection, ChangeType.CHECKOUT, false);
    }
    return null;
  }
}
