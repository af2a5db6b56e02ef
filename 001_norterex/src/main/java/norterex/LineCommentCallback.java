/*
 * Posts one line comment on a merge request for each line it is called back with, using the text
 * of the owning GitLabCommentOperation.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class LineCommentCallback extends LineCallbackBase {
    LineCommentCallback(GitLabCommentOperation gitLabCommentOperation, GitLabClient gitLabClient, GitLabRepo GitLabRepo, CommentDraft commentDraft, UrlBuilder uRLBuilder) {
        this.outer = gitLabCommentOperation;
        this.poster = gitLabClient;
        this.mergeRequest = GitLabRepo;
        this.anchor = commentDraft;
        this.diffFile = uRLBuilder;
    }

    @Override
    public boolean onLine(@Nullable Integer lineNumber, int old, int ne, Side currentSide) {
        // The side picks which numbers are sent: left sends only the old line, right only the new
        // one, both sends both; for example right with old 10 and new 12 posts old null and new
        // 12.
        Integer oldLineNumber = currentSide == Side.left || currentSide == Side.both ? old : null;
        Integer newLinneNumber = currentSide == Side.right || currentSide == Side.both ? ne : null;
        this.poster.addLineComment((GitLabNote)this.mergeRequest.getNote(), this.anchor, this.diffFile, oldLineNumber, newLinneNumber, this.outer.commentText);
        return true;
    }

    final GitLabClient poster;
    final GitLabRepo mergeRequest;
    final CommentDraft anchor;
    final UrlBuilder diffFile;
    final GitLabCommentOperation outer;
}
