/*
 * Supplies diff contents for one RevisionEntry in one of two modes fixed at construction by
 * compareMode, which ChangeTreePanel sets from its amending flag. In compare mode the sides are
 * the index and the working tree, otherwise HEAD and the index; writeTo and checkout also choose
 * their trees by this flag. Both resolve methods rethrow Git errors wrapped in IOException, so
 * their callers handle one exception type.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionDiffSource implements TreeSource {

  @NotNull
  private final RevisionEntry node;
  private final boolean compareMode;
  @NotNull
  private final ActionContext diffContext;

  public RevisionDiffSource(@NotNull final RevisionEntry node, final boolean compareMode, @NotNull final ActionContext diffContext) {
    this.node = node;
    this.compareMode = compareMode;
    this.diffContext = diffContext;
  }

  @Override
  public ReviewRef getRepo() {
    return this.node.getRepoData();
  }

  @Override
  public UrlBuilder getWorkDir() {
    return this.node.getHeadId();
  }

  @Override
  public Object getKey() {
    return this.node;
  }

  @Override
  @Nullable
  public SubmoduleInfo findSubmodule(final TrailerContext context) {
    // Only commit nodes can have a submodule; other kinds give null.
    if (this.node.getKind() != NodeKind.COMMIT) {
      return null;
    }

    final UrlBuilder rev = this.node.getObjectIdOf();
    return SubmoduleInfo.find(rev, context.getRepoHandle());
  }

  @Override
  @Nullable
  public StatePair resolveStatePair(final RepoHandle side) throws IOException {
    try {
      final UrlBuilder baseId = this.node.getRepoRef().getId();
      final CommentCharProvider repoData = this.node.getRepoData();

      // Compare mode pairs the index with a work-tree state built from that index state; otherwise
      // HEAD is paired with the index.
      if (this.compareMode) {
        final WorkingTreeState indexState = WorkingTreeState.fromIndex(baseId, repoData, TreeRevision.INDEX, side);
        return WorkingTreeState.pairOf(indexState, WorkingTreeState.fromWorkTree(baseId, repoData, side, indexState));
      } else {
        final WorkingTreeState indexState = WorkingTreeState.fromIndex(baseId, repoData, TreeRevision.INDEX, side);
        return WorkingTreeState.pairOf(WorkingTreeState.fromIndex(baseId, repoData, TreeRevision.HEAD, side), indexState);
      }
    } catch (final GitException e) {
      throw new IOException(e);
    }
  }

  @Override
  public ResolvedSides resolveSides(final RepoHandle side, final boolean saveFile, final boolean forDiffTool) throws IOException {
    try {
      final DateFormat format = this.diffContext.getDateFormat();
      final UrlBuilder baseId = this.node.getRepoRef().getId();
      UrlBuilder revision = baseId;

      final AmendInfo amendInfo = this.node.getAmendInfo();
      if (amendInfo != null) {
        // The original head replaces the base only when amend info exists, its edit-all flag
        // equals compareMode and it is not pending.
        if (amendInfo.isEditAll() == this.compareMode) {
          if (!amendInfo.isPending()) {
            revision = amendInfo.getOrigHead();
          }
        }
      }

      boolean showCurrent = this.compareMode;
      boolean showOther = true;
      StreamCallbacks second = FileContentLoader.loadFile(baseId, format, side);
      if (second == null) {
        // This identity comparison retries with the other revision only after it was replaced
        // above by a different object.
        if (revision != baseId) {
          second = FileContentLoader.loadFile(revision, format, side);
        }
      }

      StreamCallbacks first;
      // In compare mode the revision content becomes the first side and the working file the
      // second; no result or a false flag hides both sides.
      if (this.compareMode) {
        first = second;
        final CacheRequest result = FileContentLoader.loadWorkingFile(UrlBuilder.resolve(side.getPath(), baseId), side, baseId, format);
        second = result != null ? (StreamCallbacks) result.first : null;
        if (result == null || Boolean.FALSE.equals(result.second)) {
          showCurrent = false;
          showOther = false;
        }
      } else {
        first = FileContentLoader.loadRevisionFile(side, revision, TreeRevision.HEAD, format);
      }

      // Both sides must load and saveFile must be false for either show flag to stay set; with
      // saveFile true the contents are still passed but both flags are false.
      final boolean valid = first != null && second != null && !saveFile;
      return new ResolvedSides(first, second, showCurrent && valid, showOther && valid, this.compareMode, forDiffTool, side);
    } catch (final GitException e) {
      throw new IOException(e);
    }
  }

  @Override
  public void writeTo(@NotNull final TextLines lines, @NotNull final ContentOptions options, @NotNull final EolConversion sink, @NotNull final TrailerContext context) throws IOException {
    // Only compare mode can write, using the amend's original head as base or the object id itself
    // when there is no amend info; otherwise UnknownTypeException is thrown.
    if (this.compareMode) {
      final UrlBuilder objectId = this.node.getObjectIdOf();
      final AmendInfo amendInfo = this.node.getAmendInfo();
      final UrlBuilder origHead = amendInfo != null ? amendInfo.getOrigHead() : objectId;

      TreeSource.writeTreeFor(new TreeLocation(this.node.getRepoData(), this.node.getObjectIdOf()), origHead, lines, options, sink, context);
    } else {
      throw new UnknownTypeException();
    }
  }

  @Override
  public void checkout(@NotNull final TextLines lines, @NotNull final ContentOptions options, @NotNull final EolConversion sink, @NotNull final TrailerContext context) throws IOException {
    // Compare mode checks out the tree of the other revision; otherwise the object's own tree with
    // no base.
    if (this.compareMode) {
      TreeSource.writeTree(new TreeLocation(this.node.getRepoData(), this.node.getOtherRevision()), lines, options, sink);
    } else {
      TreeSource.writeTreeFor(new TreeLocation(this.node.getRepoData(), this.node.getObjectIdOf()), null, lines, options, sink, context);
    }
  }
}
