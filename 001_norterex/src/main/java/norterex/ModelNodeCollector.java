/*
 * Turns the callbacks of a working-tree scan into model content: each reported file or submodule
 * becomes a ModelEntry and each index entry becomes a ModelNode, all added to the shared LogModel.
 * Every callback first records the reported id in the visited set when one is given. Index entries
 * of kind MODIFIED are also kept in the modified set, which the caller later marks for a recursive
 * rescan. Cancellation is read from the shared token.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Collects model nodes for walk model creation. */
class ModelNodeCollector implements ScanListener
{
  /**
   * May be null, in which case ids are simply not recorded.
   */
  final Set visited;
  final ModelState model;
  final LogModel builder;
  /**
   * Must not be null, since onEntry adds to it without a check.
   */
  final Set modified;
  final CancelToken cancellation;
  final RepoModelBuilder owner;

  ModelNodeCollector(RepoModelBuilder owner, Set visited, ModelState model, LogModel builder,
                     Set modified, CancelToken cancellation)
  {
    this.owner = owner;
    this.visited = visited;
    this.model = model;
    this.builder = builder;
    this.modified = modified;
    this.cancellation = cancellation;
  }

  @Override
  public void onFile(@NotNull FileEvent event) {
    final ObjectId id = event.getId();
    if (visited != null) {
      visited.add(id);
    }
    FileState state = event.getFileState();
    ContentInfo content = event.getContent();
    ObjectId source = event.getSourceId();
    final ModeInfo relation = event.getMode();
    ModelEntry entry = ModelEntry.create(id, source, model, EntryType.FILE, state, content, null, relation, null, event.isTracked(), event.getSize(), event.getTimestamp(), event.getTristate());
    builder.addEntry(entry);
  }

  @Override
  public void onEntry(@NotNull IndexEntry child, @NotNull ScanMode level) {
    final ObjectId id = child.getId();
    if (visited != null) {
      visited.add(id);
    }
    ModelNode modelNode = ModelNode.create(id, id, model, child);
    builder.addNode(modelNode);
    if (child.getKind() == IndexEntryKind.MODIFIED) {// remember for a recursive rescan
      modified.add(id);
    }
  }

  @Override
  public void onSubmodule(@NotNull SubmoduleEvent event) {
    final ObjectId id = event.getId();

    if (visited != null) {
      visited.add(id);
    }
    ContentInfo content = event.getContent();
    ModeInfo relation = ModeInfo.DEFAULT;
    ObjectId receiver = event.getSourceId();
    // Submodules get a fixed entry: default mode, tracked, zero size and timestamp, and no
    // tristate.
    ModelEntry entry = ModelEntry.create(id, receiver, model, EntryType.SUBMODULE, null, content, event, relation, null, true, 0L, 0L, Tristate.none);
    builder.addEntry(entry);
  }

  @Override
  public boolean isCancelled() {
    return this.cancellation.isCancelled();
  }

} /*ModelNodeCollector*/
