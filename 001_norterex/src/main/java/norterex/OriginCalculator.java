/*
 * Finds where a block of lines from an annotated file came from by comparing it against the
 * content of each file change in a commit. For every change, findMatches turns its hunks into
 * Origin candidates through the configured whitespace mode, and calculate wraps them as
 * OriginResult entries, reporting binary files as errors. A match already known from an earlier
 * step is carried through: candidates at its source only refresh its similarity, and it is placed
 * first in the result. When perfect matches exceed a preference-controlled limit, detection is
 * abandoned and every change gets an error instead.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class OriginCalculator implements ModificationCalculator {
  private static final Logger log = LoggerFactory.getLogger("deepgit.core.origins.calculation");

  /**
   * Read once when the class loads; caps how many matches with similarity 1 are tolerated before
   * detection gives up.
   */
  private static final int maxPerfectMatches = Preferences.getInt("moveDetection.maxPerfectMatches", 1, 128, 16);

  private final List previousLines;
  private final int lineOffset;
  private final int index;
  private final Charset charset;
  private final UrlBuilder repository;
  private final ObjectId commit;
  private final WhitespaceMode whitespaceMode;
  private final Origin previousMatch;

  public OriginCalculator(
      UrlBuilder repository, ObjectId commit, List previousLines, int lineOffset, int index, Charset charset,
      WhitespaceMode whitespaceMode, @Nullable Origin previousMatch)
  {
    FileModel.assertEventThread();
    // The index addresses the target line inside previousLines, so it must lie within that list.
    Check.isTrue(index < previousLines.size());

    this.commit = commit;
    this.repository = repository;
    this.previousLines = previousLines;
    this.lineOffset = lineOffset;
    this.index = index;
    this.charset = charset;
    this.whitespaceMode = whitespaceMode;
    this.previousMatch = previousMatch;
  }

  @Override
  public List calculate(
      @NotNull List changes, @NotNull RepoSession snapshot, @NotNull CommitModel session,
      @NotNull ProgressListener progress, @NotNull CancelToken cancel)
      throws IOException, MissingCredentialException, GitException
  {
    List origins = new ArrayList();
    RepoAccess commit = snapshot.getRepo();
    ContentLoader contentReader = new ContentLoader(false);
    CommitResolver commitResolver = new CommitResolver(commit);

    int perfectMatches = 0;

    // These locals shadow the field of the same name: previousMatch wraps the known match, and
    // trimmedPreviousMatch wraps the variant used when other origins exist.
    OriginResult previousMatch = null;
    OriginResult trimmedPreviousMatch = null;

    // First pass attaches the known match to the change whose path equals the file of its
    // position; if several changes share that path, the last one wins.
    for(FileChange change : (List<FileChange>) changes) {
      if(this.previousMatch != null && change.getPath().equals(this.previousMatch.getPosition().getFile())) {
        previousMatch = new OriginResult(change, this.previousMatch, null);
        if(this.previousMatch.getPreviousPosition() != null) {
          // With a previous position present, the trimmed variant is built from a separate copy;
          // without one, both results are the same object.
          Origin trimmedMatch = Origin.copyOf(this.previousMatch);
          trimmedPreviousMatch = new OriginResult(change, trimmedMatch, null);
        } else {
          trimmedPreviousMatch = previousMatch;
        }
      }
    }

    for(FileChange change : (List<FileChange>) changes) {
      // The cancel token is consulted once per change, before any content for that change is
      // loaded.
      MissingCredentialException.check(cancel);

      if(change.isPlaceholder()) {
        progress.increaseProgress();

        String binaryFileMessage = "file is binary";
        ErrorInfo errorInfo = new ErrorInfo(ErrorCode.BINARY, binaryFileMessage, change.getPath());
        origins.add(new OriginResult(change, null, errorInfo));
        continue;
      }

      List matches = findMatches(
          change, commit, progress, contentReader, commitResolver);

      for(Origin match : (List<Origin>) matches) {
        // A similarity of 1 or more counts as perfect, and the count runs across all changes, not
        // per file.
        if(Check.notNull(match.getSimilarity()) >= 1) {
          perfectMatches++;

          if(perfectMatches > maxPerfectMatches) {
            log.info(
                "More than " + maxPerfectMatches + " perfect matches for " + this.repository + ":" + this.index +
                    " (\"" + this.previousLines + "\") -- skipping origin detection");

            // Results gathered so far are discarded, and every change, including ones already
            // processed, gets a too-many-matches error, so no partial candidate list is returned.
            origins.clear();

            for(FileChange change2 : (List<FileChange>) changes) {
              String moreThanXMessage = "more than " + maxPerfectMatches + " perfect matches";
              ErrorInfo errorInfo = new ErrorInfo(ErrorCode.TOO_MANY_MATCHES, moreThanXMessage, change2.getPath());
              origins.add(new OriginResult(change2, null, errorInfo));
            }
            return origins;
          }
        }

        // A candidate at the known match's source position, or at its previous position, is not
        // listed separately; both stored results take over its similarity instead.
        if(this.previousMatch != null && matchesPrevious(match, this.previousMatch)) {
          previousMatch =
              new OriginResult(change, Origin.copyWith(this.previousMatch, Check.notNull(match.getSimilarity())), null);
          trimmedPreviousMatch = new OriginResult(
              change,
              Origin.copyWith(Check.notNull(Check.notNull(trimmedPreviousMatch).getOrigin()),
                  Check.notNull(match.getSimilarity())), null);
          continue;
        }

        origins.add(new OriginResult(change, match, null));
      }
    }

    // The known match goes first; its untrimmed form is used only when no other origin was found,
    // for example when every candidate coincided with it.
    if(previousMatch != null) {
      if(origins.isEmpty()) {
        origins.add(0, previousMatch);
      } else {
        origins.add(0, trimmedPreviousMatch);
      }
    }

    return origins;
  }

  @NotNull
  public WhitespaceMode getWhitespaceMode() {
    return this.whitespaceMode;
  }

  @NotNull
  private List findMatches(
      FileChange change, RepoAccess commit, ProgressListener progress,
      ContentLoader contentReader, CommitResolver commitResolver)
      throws IOException, GitException
  {
    // Placeholder changes are answered by calculate before this method is reached.
    Check.isTrue(!change.isPlaceholder());

    RenameEntry fileEntry = change.getFile();

    // Without a file entry the change must be an addition with no diff, so there is no prior
    // content to match.
    if(fileEntry == null) {
      Check.isTrue(change.getDiff() == null);
      Check.isTrue(change.getChangeType() == ChangeType.ADDITION);

      return Collections.emptyList();
    }

    Revision revision = Check.notNull(fileEntry).getRevision();
    ObjectId newCommitId = revision.getCommit();
    UrlBuilder repository = revision.getPath();

    LoadedContent imageResult;
    Diff diff;
    // Removals carry no diff; an empty removed file yields no candidates, because its single hunk
    // would hold no lines.
    if(change.getChangeType() == ChangeType.REMOVAL) {
      Check.isTrue(change.getDiff() == null);
      LoadedContent result = ContentLoader.load(revision, commit, contentReader);
      FileContent newContent = (FileContent) result.content;
      if(newContent.getLineCount() < 1) {
        return Collections.emptyList();
      }
      imageResult = result;
      // a removed file is treated as a single hunk covering all of its lines
      diff = new Diff(
          Collections.singletonList(
              new Hunk("different", 0, newContent.getLineCount() - 1, 0, -1)), change.getOldPath(), revision,
          null);
    } else {
      diff = change.getDiff();
      if(diff == null || diff.getHunks().isEmpty()) {
        return Collections.emptyList();
      }
      imageResult = ContentLoader.load(revision, commit, contentReader);
    }

    FileContent content = (FileContent) imageResult.content;
    // The charset found while loading takes precedence over the one given to the constructor.
    final Charset charset = imageResult.charset != null ? (Charset) imageResult.charset : this.charset;

    List matches = new ArrayList();
    for(Hunk hunk : (List<Hunk>) diff.getHunks()) {
      List lines = new ArrayList();

      // Empty hunks are skipped without advancing progress, so progress counts only hunks that
      // were actually compared.
      if(hunk.getCount() == 0) {
        continue;
      }

      for(int lineNumber = hunk.getStart(); lineNumber <= hunk.getEnd(); lineNumber++) {
        lines.add(new String(content.getLine(lineNumber).getBytes(), charset));
      }

      log.debug(() -> "Checking similarity for '" + revision + "', block " +
          hunk.getStart() + ":" + hunk.getEnd());

      List hunkMatches =
          whitespaceMode.match(this.previousLines, this.index, lines, revision, hunk.getStart(), hunk.getOffset());
      for(Match hunkMatch : (List<Match>) hunkMatches) {
        ObjectId referenceId =
            commitResolver.resolve(revision, ResolveMode.DEFAULT);
        // A commit that cannot be resolved aborts the whole calculation rather than skipping the
        // match.
        if(referenceId == null) {
          throw new GitException("Could not determine change commit for " + newCommitId);
        }
        BlameLine blameLine = commit.getConfig().readCommit(referenceId);

        // Target positions are shifted by lineOffset into the annotated file and source positions
        // by the hunk start; for lineOffset 40 and match start 2 the target line is 42, and for
        // hunk start 100 and local start 3 the source line is 103.
        Origin newMatch = Origin.create(
            new Position(this.repository, this.commit, this.lineOffset + hunkMatch.getStart(),
                this.lineOffset + hunkMatch.getEnd(), this.lineOffset + hunkMatch.getIndex()),
            new Position(repository, blameLine.getId(), hunk.getStart() + hunkMatch.getLocalStart(),
                hunk.getStart() + hunkMatch.getLocalEnd(), hunk.getStart() + hunkMatch.getLocalIndex()),
            hunkMatch.getSimilarity());
        matches.add(newMatch);
      }

      progress.increaseProgress();
    }

    return matches;
  }

  private static boolean matchesPrevious(Origin match, Origin previousMatch) {
    // A match counts as the known one if its source position equals either the known source
    // position or, when present, the known previous position.
    Position previousPosition = previousMatch.getPreviousPosition();

    return Origin.samePosition(match.getSourcePosition(), previousMatch.getSourcePosition()) ||
        previousPosition != null && Origin.samePosition(match.getSourcePosition(), previousPosition);
  }

}
