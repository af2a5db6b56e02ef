package norterex;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StashEntry extends BaseRefEntry {
   private final StashEntry2 stash;

   public StashEntry(@NotNull StashEntry2 stash) {
      super(stash.getRef());

      this.stash = stash;
   }

   @Override
   public String getId() {
      return "stash\u0000" + this.getMessage() + "@" + this.stash.getName();
   }

   @Override
   public String toString() {
      return this.stash.getName();
   }

   @Override
   public boolean isCommitBacked() {
      return false;
   }

   @Override
   public synchronized void describe(@NotNull ItemInfo info, @NotNull TextBuilder text, @NotNull ActionContext context) {
      BlameLine commit = this.getCommitInfo();
      Date date = commit.getDate();
      if (date != null) {
         text.append(context.getDateFormat().format(date) + ": ", com.miratra.norterex.R.dateStyle);
      }

      text.append(this.getMessage());
   }

   @Override
   @Nullable
   public synchronized String getToolTip() {
      return this.getMessage();
   }

   @Override
   protected void addDetails(@NotNull List<LabelWithContent> details, @NotNull ActionContext context) {
      BlameLine commit = this.getCommitInfo();
      String comment = this.getMessage();
      String commitMessage = commit.getSummary();
      details.add(detailRow("Stash", this.stash.getName()));
      details.add(detailRow("Comment", comment));
      if (!Objects.equals(comment, commitMessage)) {
         details.add(detailRow("Commit Message", commitMessage));
      }

      details.add(detailRow(ObjectLabels.hashLabel(), ObjectIds.format(commit.getId())));
   }

   public String getComment() {
      return this.getMessage();
   }

   public ObjectId getRef() {
      return this.stash.getCommitId();
   }

   @NotNull
   public String getMessage() {
      return this.stash.getMessage();
   }

   @NotNull
   public StashEntry2 getStash() {
      return this.stash;
   }
}
