/*
 * Builds an index of per-revision Annotation2 groups for a blame computation rooted at one
 * BranchAnchor, and checks that index for consistency once building stops. Callers register each
 * revision with addNode, wire groups together with linkPrimary and mergeNodes, and draw ids and
 * node indices from the counters kept here. finish then freezes the graph, after which the
 * finished check in addNode no longer holds. Revisions share one CommitBlame: the first one
 * registered for a revision is kept in commitsById and handed to every later Annotation2 built for
 * it.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitBlameGraph
{
  /**
   * Anchor of the starting revision; finish requires a group registered under its getRef() value.
   */
  private final BranchAnchor    rootPosition;
  private final GraphOptions                                                         context;
  /**
   * Revisions in the order addNode was called; each is appended before the duplicate check runs.
   */
  private final List                                   commitOrder;
  /**
   * Revision to Annotation2 group, one entry per revision as the check in addNode demands.
   */
  private final Map nodesByCommit;
  /**
   * Revision to the first CommitBlame registered for it, reused by later addNode calls for the
   * same revision.
   */
  private final Map                 commitsById;
  /**
   * Set once by finish and never cleared; addNode and any second finish check it.
   */
  private boolean                                                                  finished;
  /**
   * Source for nextId; starts at zero and rises by one per call.
   */
  private long                                                                                                    nextId;
  private int                                                                                                     nodeCounter;
  /**
   * Position handed to each new Annotation2 in creation order; getPositionCount reports how many
   * were made.
   */
  private int                                                                                                     positionCounter;

  public CommitBlameGraph(@NotNull BranchAnchor rootPosition, @NotNull GraphOptions context)
  {
    if (rootPosition == null) {
      nullArgument(0);
    }
    if (context == null) {
      nullArgument(1);
    }

    this.rootPosition=rootPosition;
    this.context=context;
    commitOrder=new ArrayList();
    nodesByCommit=new HashMap();
    commitsById=new HashMap();
  }

  @NotNull
  public Anchor getRootCommit()
  {
    Anchor root=rootPosition.getAnchor();

    // The anchor is read from the BranchAnchor at call time, so a null here is reported as a null
    // return value with an IllegalStateException, not as a bad argument.
    if (root == null) {
      nullArgument(2);
    }

    return root;
  }

  @NotNull
  public BranchAnchor getRootPosition()
  {
    BranchAnchor pos=this.rootPosition;

    if (pos == null) {
      nullArgument(3);
    }

    return pos;
  }

  public List getCommitOrder()
  {
    return commitOrder;
  }

  @NotNull
  public GraphOptions getContext()
  {
    GraphOptions context=this.context;

    if (context == null) {
      nullArgument(4);
    }

    return context;
  }

  public long nextId()
  {
    // Post-increment: the first call returns 0, the second 1, and so on.
    return nextId++;
  }

  @Nullable
  public Annotation2 findNode(@NotNull Revision commitId)
  {
    if (commitId == null) {
      nullArgument(5);
    }

    return (Annotation2)this.nodesByCommit.get(commitId);
  }

  @NotNull
  public Annotation2 requireNode(@NotNull Revision commitId)
  {
    if (commitId == null) {
      nullArgument(6);
    }

    // The lookup is wrapped in Check.notNull, and a null that gets past it is still reported
    // through nullArgument(7) as an IllegalStateException, so callers never get null back.
    Annotation2 ret=(Annotation2)Check.notNull(findNode(commitId));

    if (ret == null) {
      nullArgument(7);
    }

    return ret;
  }

  public Annotation2 addNode(@NotNull CommitBlame nodes, boolean inProgress, boolean sourceAttribution)
  {
    if (nodes == null) {
      nullArgument(8);
    }

    final Revision commitId=nodes.getRevision();

    // The revision is appended before the duplicate and finished checks below run.
    this.commitOrder.add(commitId);

    {
      // If a CommitBlame is already stored for this revision it replaces the argument, so every
      // group for one revision sees the same instance; otherwise the argument becomes the stored
      // one.
      CommitBlame existingPathNodes= (CommitBlame)this.commitsById.get(commitId);

      if (existingPathNodes == null) {
        this.commitsById.put(commitId, nodes);
      } else {
        nodes=existingPathNodes;
      }
    }

    Check.isTrue(!this.nodesByCommit.containsKey(commitId));
    Check.isTrue(!this.finished);

    // The group takes the current positionCounter and bumps it: with three groups already built,
    // this one gets position 3 and the counter becomes 4.
    Annotation2 ret=new Annotation2(nodes, this, inProgress, this.positionCounter++, sourceAttribution);

    this.nodesByCommit.put(commitId, ret);

    return ret;
  }

  public void linkPrimary(@NotNull Annotation2 fromNode, @Nullable Annotation2 toNode, boolean fromFirst)
  {
    if (fromNode == null) {
      nullArgument(9);
    }

    // toNode may be null and is passed on unchanged to fromNode.
    fromNode.setPrimaryPrevious(toNode, fromFirst);
  }

  public void mergeNodes(@NotNull Annotation2 nodesA, @NotNull Annotation2 nodesB)
  {
    if (nodesA == null) {
      nullArgument(10);
    }
    if (nodesB == null) {
      nullArgument(11);
    }

    // B takes over A's contents first; then A and every group reached from it through
    // getMerged(false) is redirected to B, stopping at the first null.
    nodesB.absorb(nodesA);

    // Let A redirect
    for (Annotation2 curNodesA=nodesA; curNodesA != null; curNodesA=curNodesA.getMerged(false)) {
      curNodesA.redirectTo(nodesB);
    }
  }

  public boolean finish(boolean verify)
  {
    // Allowed once: a second call fails this check, and setting the flag makes later addNode calls
    // fail theirs.
    Check.isTrue(!this.finished,"!finished");
    this.finished=true;

    // The root revision must have been registered before finishing, whether or not verification
    // follows.
    Check.isTrue(this.nodesByCommit.get(this.rootPosition.getRef()) != null,"commitPathToNodes.get(rootPosition.getCommitPath()) != null");

    if (!verify) {
      return true;
    }

    // Snapshot of each group's primary nodes as a set, so the membership checks below are hash
    // lookups.
    Map blameIndicesToNodesSet=new HashMap();

    for (Revision commitId : (Set<Revision>)this.nodesByCommit.keySet()) {
      Annotation2 curNodes2=(Annotation2)this.nodesByCommit.get(commitId);
      Set nodesSet=new HashSet(curNodes2.getPrimaryNodes());

      blameIndicesToNodesSet.put(curNodes2,nodesSet);
    }

    Set indices=new HashSet();

    for (Revision commitId : (Set<Revision>)this.nodesByCommit.keySet())
    {
      Annotation2 curNodes=(Annotation2)this.nodesByCommit.get(commitId);

      // Each node must be fully built: commit, node and originating links all set, and no longer
      // in progress.
      for (int pass=0; pass < curNodes.size(); pass++) {
        BlameNode node=curNodes.getNode(pass);

        Check.notNull(node.getCommit(),"node.getCommit()");
        Check.notNull(node.getNodes(),"node.getNodes()");
        Check.notNull(node.getOriginatingNode(),"node.getOriginatingNode()");
        Check.notNull(node.getOriginatingNodes(),"node.getOriginatingNodes()");
        Check.notNull(node.getOriginatingCommit(),"node.getOriginatingCommit()");
        Check.isTrue(!node.isInProgress(),"!node.isInProgress()");

        indices.add(node);

        BlameNode primaryPreviousFromNode=node.getPrimaryFromNode();
        BlameNode primaryPreviousToNode=node.getPrimaryToNode();
        Annotation2 primaryPreviousNodes=node.getPrimaryPreviousNodes();

        // A primary from-node, when present, must belong to the primary nodes of the group it
        // points back to.
        if (primaryPreviousFromNode != null)
        {
          Check.notNull(primaryPreviousNodes,"primaryPreviousNodes");
          Check.isTrue(((Set)blameIndicesToNodesSet.get(primaryPreviousNodes)).contains(primaryPreviousFromNode),"blameNodesToNodesSet.get(primaryPreviousNodes).contains(primaryPreviousFromNode)");
        }

        // A primary to-node also requires a from-node and a previous group, and must likewise be
        // one of that group's primary nodes.
        if (primaryPreviousToNode != null)
        {
          Check.notNull(primaryPreviousNodes,"primaryPreviousNodes2");
          Check.notNull(primaryPreviousFromNode,"primaryPreviousFromNode2");
          Check.isTrue(((Set)blameIndicesToNodesSet.get(primaryPreviousNodes)).contains(primaryPreviousToNode),"blameNodesToNodesSet.get(primaryPreviousNodes).contains(primaryPreviousToNode)");
        }

        BlameNode originatingPreviousFromNode=node.getOriginatingFromNode();
        BlameNode originatingPreviousToNode=node.getOriginatingToNode();
        Annotation2 originatingPreviousNodes=node.getOriginatingPreviousNodes();

        // For the originating link only the from-node's presence triggers the check, and then both
        // from-node and to-node must belong to the referenced group's primary nodes.
        if (originatingPreviousFromNode != null)
        {
          Check.notNull(originatingPreviousNodes,"originatingPreviousNodes");
          Check.isTrue(((Set)blameIndicesToNodesSet.get(originatingPreviousNodes)).contains(originatingPreviousFromNode),"blameNodesToNodesSet.get(originatingPreviousNodes).contains(originatingPreviousFromNode)");
          Check.isTrue(((Set)blameIndicesToNodesSet.get(originatingPreviousNodes)).contains(originatingPreviousToNode),"blameNodesToNodesSet.get(originatingPreviousNodes).contains(originatingPreviousToNode)");
        }
      }
    }

    // Distinct nodes must carry distinct unique indices; Set.add returns false on a repeat, such
    // as two nodes both with index 5.
    Set check_indices=new HashSet();

    for (BlameNode node : (Set<BlameNode>)indices)
    {
      Check.isTrue(check_indices.add(Integer.valueOf(node.getUniqueIndex())),"indices.add(node.getUniqueIndex())");
    }

    return true;
  }

  public boolean isFinished()
  {
    return this.finished;
  }

  public int nextNodeIndex()
  {
    // Post-increment like nextId, so getNodeCount equals the number of indices handed out so far.
    return this.nodeCounter++;
  }

  int getNodeCount()
  {
    return this.nodeCounter;
  }

  int getPositionCount()
  {
    return this.positionCounter;
  }

  /**
   * Builds and throws the failure for a null check: codes 2, 3, 4 and 7 mark null return values
   * and throw IllegalStateException with no argument in the message; every other code is a null
   * parameter and throws IllegalArgumentException naming position "1" for codes 1 and 11 and "0"
   * otherwise.
   */
  private static void nullArgument(int i) {
    String s;
    switch (i) {
      case 2:
      case 3:
      case 4:
      case 7:
        s = "@NotNull method must not return null";
        break;
      default:
        s = "Argument %s for @NotNull parameter must not be null";
        break;
    }
    int i1;
    switch (i) {
      case 2:
      case 3:
      case 4:
      case 7:
        i1 = 0;
        break;
      default:
        i1 = 1;
        break;
    }
    Object[] fa = new Object[i1];
    switch (i) {
      case 1:
      case 11:
        fa[0] = "1";
        break;
      case 2:
      case 3:
      case 4:
      case 7:
        break;
      default:
        fa[0] = "0";
        break;
    }
    final String f = String.format(s, fa);
    RuntimeException e;
    switch (i) {
      case 2:
      case 3:
      case 4:
      case 7:
        e = new IllegalStateException(f); break;
      default:
        e = new IllegalArgumentException(f);
    }
    throw e;
  }
}
