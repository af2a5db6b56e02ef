/*
 * Holds the result of comparing a file between two commits: each side's lines, the chunked
 * difference and each side's commit info, any of which may be null. The constructor checks the
 * inputs against one another before anything reads them. It throws ApiException with a dump of the
 * inputs when the last chunk ends past a side's line count. Getters hand out line lists as
 * read-only views.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class DiffResult {
  private final List beforeLines;
  private final List afterLines;
  private final ContentDiff blocks;
  private final CommitInfo beforeCommit;
  private final CommitInfo afterCommit;

  public DiffResult(
    @Nullable List beforeLines,
    @Nullable List afterLines,
    @Nullable ContentDiff blocks,
    @Nullable CommitInfo beforeCommit,
    @Nullable CommitInfo afterCommit
  ) {
    // The commit ids must equal the ids the difference was computed for. Each check is skipped
    // when the commit or the difference is null.
    Check.isTrue(afterCommit == null || blocks == null || afterCommit.getId().equals(blocks.getAfterId()));
    Check.isTrue(beforeCommit == null || blocks == null || beforeCommit.getId().equals(blocks.getBeforeId()));
    
    this.beforeLines = beforeLines;
    this.afterLines = afterLines;
    this.blocks = blocks;
    this.beforeCommit = beforeCommit;
    this.afterCommit = afterCommit;
    
    List blocksList = blocks != null ? blocks.getChunks() : null;
    // Only the last chunk's end is checked, so it is taken as the furthest-reaching chunk. With 10
    // before-lines and a last chunk ending at 12, this throws with the message "before: 10<12".
    if(beforeLines != null && blocksList != null && blocksList.size() != 0) {
      Chunk lastBlock = (Chunk) blocksList.getLast();
      if(lastBlock.getBeforeEnd() > beforeLines.size()) {
        throw new ApiException(
          "before: "+beforeLines.size()+"<"+lastBlock.getBeforeEnd(),
          "BEFORE COMMIT:\n"+beforeCommit+"\nAFTER COMMIT:\n"+afterCommit+"\nBEFORE " +
            "LINES:\n"+beforeLines.size()+"\nDIFFERENCE BLOCKS:\n"+blocks
        );
      }
    }
    // Same bound as above for the after side, using the chunk's after end.
    if(afterLines != null && blocksList != null && blocksList.size() != 0) {
      Chunk lastBlock = (Chunk) blocksList.getLast();
      if(lastBlock.getAfterEnd() > afterLines.size()) {
        throw new ApiException(
          "after: "+afterLines.size()+"<"+lastBlock.getAfterEnd(),
          "BEFORE COMMIT:\n"+beforeCommit+"\nAFTER COMMIT:\n"+afterCommit+"\nAFTER " +
            "LINES:\n"+afterLines.size()+"\nDIFFERENCE BLOCKS:\n"+blocks
        );
      }
    }
  }

  @Override
  public String toString() {
    // Prints sizes instead of contents, so the string stays short for large files.
    return "(" +
      "beforeCommit=" + beforeCommit + "," +
      "afterCommit=" + afterCommit + "," +
      "beforeLines=" + (beforeLines != null ? Integer.valueOf(beforeLines.size()) : "null") + "," +
      "afterLines=" + (afterLines != null ? Integer.valueOf(afterLines.size()) : "null") + "," +
      "blocks=" + (blocks != null ? Integer.valueOf(blocks.getChunks().size()) : "null") +
    ")";
  }
  
  @Nullable
  public List getBeforeLines() {
    // Collections.unmodifiableList returns a view, so later changes to the list given to the
    // constructor still show through.
    return beforeLines != null ? Collections.unmodifiableList(beforeLines) : null;
  }

  @Nullable
  public List getAfterLines() {
    return afterLines != null ? Collections.unmodifiableList(afterLines) : null;
  }

  @Nullable
  public ContentDiff getBlocks() {
    return blocks;
  }

  @Nullable
  public CommitInfo getBeforeCommit() {
    return beforeCommit;
  }

  @Nullable
  public CommitInfo getAfterCommit() {
    return afterCommit;
  }
}
