/*
 * Renders, measures and describes a ref label in an SWT table cell, where the label is a pull
 * request, a remote-branch reference or a plain branch; each public entry point checks these three
 * cases in that order. measure and draw both fill the shared TextLayout via applyText before
 * reading bounds or painting, so the layout always holds the text of the current call. Plain
 * branches are the only case drawn with right-aligned badges and possible shortening; the other
 * two are drawn as one line of text. appendTo and plainText build tooltip-style text through
 * appendLabel, and createStyle picks a cell decoration from the same label state.
 */
package norterex;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import com.miratra.norterex.R;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RefLabelRenderer extends AbstractRefRenderer<RefLabel> {
  /**
   * Border colour for a branch decoration when the branch has incoming or outgoing commits;
   * idleColor is used otherwise.
   */
  private final Color activeColor;
  private final Color idleColor;
  /**
   * Used for the screen DPI in createStyle and for the display passed to branch decorations.
   */
  private final Composite canvas;
  /**
   * Supplies the date format for the finish time of a CI run in appendCiStatus.
   */
  private final DateFormatProvider dateFormatter;

  public RefLabelRenderer(Repository repository,
                          Color activeColor,
                          Color idleColor,
                          Composite canvas,
                          DateFormatProvider dateFormatter) {
    super(repository);
    this.activeColor = activeColor;
    this.idleColor = idleColor;
    this.canvas = canvas;
    this.dateFormatter = dateFormatter;
  }

  
  /**
   * Fills the layout with the single-line cell text and grows the event's size to fit it: height
   * becomes the larger of the current and text height, while width is added to, so earlier content
   * in the cell keeps its share.
   */
  @Override
  protected void measure(@NotNull RefLabel label,
                         @NotNull TextLayout textLayout,
                         @NotNull Event e) {
    StyledText text = new StyledText();
    {
      PullRequest pullRequest = label.pullRequest;
      RemoteBranchRef remoteBranch = label.remote;
      if (pullRequest != null) {
        appendPullRequestTitle(pullRequest, text);
      } else if (remoteBranch != null) {
        // Passing the same sink as full and short label yields the prefix and the leaf in one run,
        // for example "origin/" followed by "main".
        appendRemoteBranch(text, text, remoteBranch);
      } else {
        appendBranchName(text, text, Check.notNull(label.branch));
      }
    }
    applyText(text,
                  textLayout,
                  e);

    
    
    Rectangle textBounds = textLayout.getBounds();
    e.height = Math.max(e.height, textBounds.height);
    e.width += textBounds.width;
  }

  
  /**
   * Pull requests and remote branches are drawn as their text only; plain branches go through
   * drawTruncated, which adds badges and may shorten the name.
   */
  @Override
  protected void draw(@NotNull RefLabel label,
                      int x,
                      int y,
                      int width,
                      int height,
                      @NotNull TextLayout textLayout,
                      @NotNull GC gc,
                      @NotNull Event e) {
    PullRequest pullRequest = label.pullRequest;
    if (pullRequest != null) {
      drawPullRequest(pullRequest, x, y, textLayout, e);
    } else {
      RemoteBranchRef remoteBranch = label.remote;
      if (remoteBranch != null) {
        drawRemoteBranch(remoteBranch, x, y, textLayout, e);
      } else {
        drawTruncated(label, x, y, width, height, textLayout, e);
      }
    }
  }

  
  /**
   * Gives a plain string without styling: "#12 Fix login" for a pull request, the remote branch's
   * display name for a remote reference, otherwise the branch's full display name built by
   * appendBranchName into one sink.
   */
  @Override
  public @NotNull String describe(@NotNull RefLabel label) {
    {
      PullRequest pullRequest = label.pullRequest;
      RemoteBranchRef remoteBranch = label.remote;
      if (pullRequest != null) {
        String result = "#" + pullRequest.getNumber() + " " + pullRequest.getTitle();
        return result;
      } else if (remoteBranch != null) {
        String result = remoteBranch.remote.getName().getDisplayName();
        return result;
      } else {
        StyledText text = new StyledText();
        appendBranchName(text, text, Check.notNull(label.branch));
        String result = text.getText();
        return result;
      }
    }
  }

  
  @Override
  public void appendTo(@NotNull RefLabel label, int indent, @NotNull StyledTextSink sink) {
    appendLabel(label, false, sink);
  }

  /**
   * Pull requests get a decoration coloured from the repository and marked as draft and as having
   * a branch head; remote references get a plain one at the pull-request font height. For
   * branches, the tracking flag needs a tracked, unbroken status, and the commit counts are only
   * read when that flag is set, so a broken or untracked branch always gets the idle border.
   */
  @Override
  public @Nullable CellDecoration createStyle(@NotNull RefLabel label) {
    final int dpi = ScreenMetrics.getDpi(canvas);
    PullRequest pullRequest = label.pullRequest;
    if (pullRequest != null) {
      BranchHead branch = pullRequest.getBranchHead();
      int fontHeight = PullRequestDecoration.getFontHeight(dpi);
      final Color foreground = PullRequestDecoration.getForeground(pullRequest, this.repository);
      return new PullRequestDecoration(
          foreground,
          dpi,
          fontHeight,
          pullRequest.isDraft(),
          branch != null);
    } else if (label.remote != null) {
      return new PlainDecoration(PullRequestDecoration.getFontHeight(dpi), 0);
    } else {
      Branch branch = Check.notNull(label.branch);
      Color foreground = BranchColors.getForeground(branch.getName(), this.repository);
      final boolean tracking;
      final boolean incomingChanges;
      final boolean outgoingChanges;
      {
        
        boolean lIncomingChanges = false;
        boolean lOutgoingChanges = false;
        boolean lTracking = false;
        if (branch instanceof LocalBranch) {
          LocalBranch localBranch = (LocalBranch) branch;
          TrackingStatus trackingStatus = localBranch.getTrackingStatus();
          boolean hasTrackingStatus = trackingStatus.isTracked() && !trackingStatus.isBroken();
          lIncomingChanges = false;
          lOutgoingChanges = false;
          lTracking = hasTrackingStatus;
          if (hasTrackingStatus) {
            lOutgoingChanges = localBranch.getOutgoingCount() > 0;
            lIncomingChanges = localBranch.getIncomingCount() > 0;
          }
        }
        outgoingChanges = lOutgoingChanges;
        incomingChanges = lIncomingChanges;
        tracking = lTracking;
      }
      // Either direction of pending commits is enough to switch to the active border; tracking
      // alone is not.
      Color border = outgoingChanges
          || incomingChanges
          ? activeColor
          : idleColor;
      return decorate(
          new BranchDecoration(
              foreground,
              border,
              outgoingChanges,
              incomingChanges,
              tracking,
              dpi),
          branch,
          dpi,
          canvas.getDisplay());
    }
  }

  /**
   * Builds the short tooltip text, with one-line prefixes such as "local branch feature/x (2
   * outgoing commits)".
   */
  public String plainText(RefLabel ref) {
    StyledText sb = new StyledText();
    appendLabel(ref, true, sb);
    return sb.getText();
  }

  /**
   * Dispatches to the pull request, remote or branch text; CI status is appended after pull
   * requests and branches but not after remote references. shortPrefixes only affects the branch
   * text.
   */
  private void appendLabel(@NotNull RefLabel label, boolean shortPrefixes, @NotNull StyledTextSink sb) {
    PullRequest pullRequest = label.pullRequest;
    if (pullRequest != null) {
      appendPullRequest(pullRequest, sb);
      appendCiStatus(label.ciStatus, sb);
    } else {
      RemoteBranchRef remoteBranch = label.remote;
      if (remoteBranch != null) {
        sb.appendBold("Remote branch");
        sb.append(" of ");
        sb.append(remoteBranch.local.getName().getBranchName());
      } else {
        appendBranch(label.branch, label.baseBranch, shortPrefixes, sb);
        appendCiStatus(label.ciStatus, sb);
      }
    }
  }

  /**
   * Writes the number in bold and the title, then on a new line an emphasized review state; a null
   * status writes nothing, and any other value fails the check.
   */
  private void appendPullRequest(PullRequest pullRequest, @NotNull StyledTextSink sink) {
    sink.append("Pull request #");
    sink.appendBold(String.valueOf(pullRequest.getNumber()));
    sink.append(": ");
    sink.append(pullRequest.getTitle());
    sink.appendLineBreaks(1);

    sink.setEmphasis(true);
    var status = pullRequest.getReviewStatus();
    if (status == ReviewStatus.pending) {
      sink.append("pending review");
    } else if (status == ReviewStatus.requestForChanges) {
      sink.appendStyled("rejected - changes requested", R.rejected);
    } else if (status == ReviewStatus.requested) {
      sink.append("needs review");
    }
    else {
      Check.isTrue(status == null);
    }
    sink.setEmphasis(false);
  }

  /**
   * Long form starts with a bold "Local branch" heading plus the tracked branch on its own line;
   * short form puts "Current" or "local", the name and an opening parenthesis on one line. Only
   * one tracking message is written, taken from the first match among broken, different name,
   * missing configuration and plain tracked.
   */
  private void appendBranch(Branch branch,
                            @Nullable Branch baseInformation,
                            boolean shortPrefixes,
                            @NotNull StyledTextSink sb) {
    if (branch instanceof LocalBranch) {
      LocalBranch localBranch = (LocalBranch) branch;
      TrackingStatus trackingStatus = localBranch.getTrackingStatus();
      {
        if (shortPrefixes) {
          sb.append(BranchHead.isCurrent(branch) ? "Current " : "local ");
          sb.append("branch ");
          sb.append(branch.getName().getDisplayName());
        } else {
          sb.appendBold("Local branch");
          if (BranchHead.isCurrent(branch)) {
            sb.append(", currently checked out (HEAD)");
          }
          sb.appendLineBreaks(1);
        }
      }
      if (trackingStatus.isTracked() && !shortPrefixes) {
        RefName trackedBranch = localBranch.getTrackedBranch();
        if (trackedBranch != null) {
          sb.append("tracked branch: " + trackedBranch.getShortName());
          sb.appendLineBreaks(1);
        }
      }
      if (shortPrefixes) {
        sb.append("(");
      }
      if (trackingStatus.isBroken()) {
        sb.appendStyled("tracking is broken", R.error);
      } else if (trackingStatus.hasDifferentName()) {
        sb.appendStyled("tracked branch has different name", R.warning);
      } else if (trackingStatus.isConfigurationMissing()) {
        sb.appendStyled("tracking configuration missing", R.warning);
      }
      else if (trackingStatus.isTracked()) {
        int outgoingCount = localBranch.getOutgoingCount();
        int incomingCount = localBranch.getIncomingCount();
        // Counts are pluralized by hand: 1 gives "1 outgoing commit", 3 gives "3 outgoing
        // commits".
        if (outgoingCount > 0) {
          sb.append(outgoingCount + " outgoing commit");
          if (outgoingCount > 1) {
            sb.append("s");
          }
          sb.appendLineBreaks(1);
        }
        if (incomingCount > 0) {
          sb.append(incomingCount + " incoming commit");
          if (incomingCount > 1) {
            sb.append("s");
          }
          sb.appendLineBreaks(1);
        }
        // A tracked branch with both counts at zero still gets a line, so tracked and untracked
        // branches can be told apart in the text.
        if (outgoingCount == 0 && incomingCount == 0) {
          sb.append("no incoming or outgoing commit");
          sb.appendLineBreaks(1);
        }
      }
      if (shortPrefixes) {
        sb.append(")");
      }
      // The base branch line is written after the closing parenthesis, outside the short-form
      // group.
      if (baseInformation != null) {
        sb.appendLineBreaks(1);
        sb.append("base branch: " + baseInformation.getName().getDisplayName());
      }
    } else if (branch instanceof RemoteBranch) {
      sb.appendBold("Remote branch");
      if (shortPrefixes) {
        sb.append(" ");
        sb.append(branch.getName().getDisplayName());
      }
      sb.append(" (without a corresponding local branch)");
    } else {
      // Any branch that is neither local nor remote must be the HEAD branch, otherwise the check
      // fails.
      Check.isTrue(branch instanceof HeadBranch);
      sb.appendBold("HEAD branch");
    }
  }

  /**
   * The number in secondary style followed by the title, e.g. "#12 Fix login", matching describe.
   */
  private void appendPullRequestTitle(PullRequest pullRequest, StyledText text) {
    text.appendStyled("#" + pullRequest.getNumber(), R.secondary);

    text.append(" ");
    text.append(pullRequest.getTitle());
  }

  /**
   * The layout is first filled with the full branch name so its required width can be measured
   * before any badge takes space.
   */
  private void drawTruncated(@NotNull RefLabel label,
                             int x,
                             int y,
                             int width,
                             int height,
                             TextLayout textLayout,
                             Event e) {
    {
      StyledText text = new StyledText();
      appendBranchName(text, text, Check.notNull(label.branch));
      applyText(text,
                    textLayout,
                    e);
    }

    int requestedSubWidth = getRequiredWidth(height, textLayout);

    // plain painting draws the text only, without badges or shortening
    if (ScreenMetrics.isPlainPaint(e)) {
      textLayout.draw(e.gc, x, y);
      return;
    }

    final Rectangle s = new Rectangle(x, y, width, height);
    // Draws the badges and shrinks s.width by their total; the text then has to fit into what
    // remains.
    reserveWidth(label, e, s);
    {
      width = s.width;
    }

    // If the name fits in the reduced width it is drawn as is; otherwise fullText gets only the
    // prefix up to the last slash and shortText only the leaf name, and both go to drawShortened.
    if (requestedSubWidth <= width) {
      textLayout.draw(e.gc, x, y);
      return;
    }

    {
      StyledText fullText = new StyledText();
      StyledText shortText = new StyledText();
      appendBranchName(fullText, shortText, Check.notNull(label.branch));
      drawShortened(fullText,
                      shortText,
                      x,
                      width,
                      textLayout,
                      e);
    }
  }

  // badges are drawn at the right edge; the space they take is removed from the text area
  private void reserveWidth(RefLabel label, Event e, Rectangle s) {
    // Each badge is drawn against the right edge of s and its width subtracted before the next, so
    // badges line up from right to left: tracking, then CI, then commit counts for a local branch;
    // CI, then review state otherwise. A badge that draws nothing returns 0 and leaves the width
    // unchanged.
    if (label.branch instanceof LocalBranch) {
      LocalBranch localBranch = (LocalBranch) label.branch;

      int trackingW = drawTrackingBadge(localBranch.getTrackingStatus(), s, e.gc, e.display);
      s.width -= trackingW;
      int ciStatusW = drawCiBadge(label.ciStatus, s, e.gc, e.display);
      s.width -= ciStatusW;
      int changesW = Badges.drawCommitCounts(
          localBranch.getOutgoingCount(),
          localBranch.getIncomingCount(),
          e,
          s,
          false);
      s.width -= changesW;
    } else {
      int ciStatusW = drawCiBadge(label.ciStatus, s, e.gc, e.display);
      s.width -= ciStatusW;
      PullRequest pullRequest = label.pullRequest;
      if (pullRequest != null) {
        int prTextW = drawReviewBadge(pullRequest, e, s);
        s.width -= prTextW;
      }
    }
  }

  /**
   * When the remote branch has the same branch name as its local counterpart, only the remote name
   * with a slash is written, e.g. "origin/" for origin/main tracked by main; otherwise the remote
   * branch's own name is split like any branch.
   */
  private void appendRemoteBranch(@NotNull StyledTextSink label,
                                  @NotNull StyledTextSink shortLabel,
                                  @NotNull RemoteBranchRef remoteBranch) {
    RemoteBranch master = remoteBranch.remote;
    RefName masterName = master.getName();
    RefName trackingBranchName = remoteBranch.local.getName();
    // same name as the local branch: only the remote prefix is shown
    if (masterName.getBranchName().equals(trackingBranchName.getBranchName())) {
      label.appendStyled(Check.notNull(masterName.getRemote()).getName() + "/", R.secondary);
    } else {
      appendBranchName(label, shortLabel, master);
    }
  }

  /**
   * Splits the display name at its last slash: "feature/login" writes "feature/" in secondary
   * style to label and "login" to shortLabel. With no slash the index is -1, no prefix is written
   * and the whole name goes to shortLabel; a slash at position 0 also gives no prefix and drops
   * the slash. For the current branch emphasis is switched on in both sinks first.
   */
  private void appendBranchName(@NotNull StyledTextSink label,
                                @NotNull StyledTextSink shortLabel,
                                @NotNull Branch branch) {
    boolean current = BranchHead.isCurrent(branch);
    String labelText = branch.getName().getDisplayName();
    if (current) {
      label.setEmphasis(true);
      shortLabel.setEmphasis(true);
    }

    int index = labelText.lastIndexOf("/");
    if (index > 0) {
      label.appendStyled(labelText.substring(0, index + 1), R.secondary);
    }

    shortLabel.append(labelText.substring(index + 1));
  }

  /**
   * The layout is refilled here because measure may have been called for another row since.
   */
  private void drawRemoteBranch(RemoteBranchRef remoteBranch,
                                int x,
                                int y,
                                TextLayout textLayout,
                                Event e) {
    {
      StyledText text = new StyledText();
      appendRemoteBranch(text, text, remoteBranch);
      applyText(text,
                    textLayout,
                    e);
    }

    textLayout.draw(e.gc, x, y);
  }

  private void drawPullRequest(PullRequest pullRequest,
                               int x,
                               int y,
                               TextLayout textLayout,
                               Event e) {
    {
      StyledText text = new StyledText();
      appendPullRequestTitle(pullRequest, text);
      applyText(text,
                    textLayout,
                    e);
    }

    textLayout.draw(e.gc, x, y);
  }

  /**
   * Writes nothing without a CI status; otherwise the block starts after a blank line, shows the
   * result (bold on failure), and the run number with its finish time or "(pending)" when no
   * finish time is set.
   */
  private void appendCiStatus(@Nullable CiStatus ciStatus, @NotNull HeaderState sink) {
    if (ciStatus == null) {
      return;
    }

    sink.appendLineBreaks(2);
    sink.append("CI result: ");
    CiResult result = ciStatus.getResult();
    if (result == CiResult.failure) {
      sink.appendBold(result.displayName);
    } else {
      sink.append(result.displayName);
    }
    sink.appendLineBreaks(1);
    Date finishAt = ciStatus.getFinishedAt();
    sink.append("Run #" + ciStatus.getRunNumber() + (
        finishAt != null
            ? " from " + dateFormatter.getDateFormat().format(finishAt)
            : " (pending)"));
    // Build sections appear only when the run has at least one build; for an outdated result the
    // failed and successful titles are prefixed with "Last".
    if (ciStatus.getBuilds().size() >= 1) {
      appendBuilds(
          result == CiResult.outdated ? "Last failed builds" : "Failed builds",
          ciStatus.getFailedBuilds(),
          sink);
      appendBuilds(
          result == CiResult.outdated ? "Last successful builds" : "Successful builds",
          ciStatus.getSuccessfulBuilds(),
          sink);
      appendBuilds("Other builds", ciStatus.getOtherBuilds(), sink);
    }
  }

  /**
   * Returns the width used, or 0 when the pull request has no review status, so the caller's
   * subtraction leaves the text area unchanged.
   */
  private int drawReviewBadge(PullRequest pullRequest, Event e, Rectangle s) {
    var reviewStatus = pullRequest.getReviewStatus();
    if (reviewStatus == ReviewStatus.pending) {
      return Badges.drawBadge(
          "reviewing",
          Theme.getColor("pr.pending.back", e.display),
          Theme.getColor("pr.pending.fore", e.display),
          false,
          s,
          e.gc,
          e.display);
    } else if (reviewStatus == ReviewStatus.requestForChanges) {
      return Badges.drawBadge(
          "rejected",
          Theme.getColor("pr.rejected.back", e.display),
          Theme.getColor("pr.rejected.fore", e.display),
          false,
          s,
          e.gc,
          e.display);
    }
    else if (reviewStatus == ReviewStatus.requested) {
      return Badges.drawBadge(
          "review",
          Theme.getColor("pr.reviewRequest.back", e.display),
          Theme.getColor("pr.reviewRequest.fore", e.display),
          false,
          s,
          e.gc,
          e.display);
    }
    else {
      return 0;
    }
  }

  /**
   * Only problem states get a badge: "!" for broken tracking, "i" for a different name or missing
   * configuration; a healthy or null status returns 0.
   */
  private int drawTrackingBadge(@Nullable TrackingStatus trackingStatus,
                                Rectangle s,
                                GC gc,
                                Display display) {
    if (trackingStatus == null) {
      return 0;
    }

    final String label;
    final Color textColor;
    final Color borderColor;
    if (trackingStatus.isBroken()) {
      label = "!";
      borderColor = Theme.getColor("tracking.error.back", display);
      textColor = Theme.getColor("tracking.error.fore", display);
    } else if (trackingStatus.hasDifferentName() || trackingStatus.isConfigurationMissing()) {
      label = "i";
      borderColor = Theme.getColor("tracking.warning.back", display);
      textColor = Theme.getColor("tracking.warning.fore", display);
    } else {
      return 0;
    }
    return Badges.drawBadge(
        label,
        borderColor,
        textColor,
        false,
        s,
        gc,
        display);
  }

  /**
   * Draws a small rounded "CI" label coloured by result at the right edge of s and returns the
   * width to reserve; s itself is not changed. Font, colours and alpha of the GC are saved first
   * and restored in finally, so later drawing in the same cell is not affected even if drawing
   * fails.
   */
  private int drawCiBadge(@Nullable CiStatus ciStatus,
                          Rectangle s,
                          GC gc,
                          Display display) {
    if (ciStatus == null) {
      return 0;
    }

    CiResult result = ciStatus.getResult();
    Font initialFont = gc.getFont();
    Color initialBackgroundColor = gc.getBackground();
    Color initialForegroundColor = gc.getForeground();
    final int initialAlpha = ScreenMetrics.getAlpha(gc);
    try {
      gc.setFont(Hook.getFonts().getSmallFont());

      final String label = "CI";
      int padding = 2 * ScreenMetrics.getUnit(display);
      Point textSize = gc.stringExtent(label);
      {
        int measuredTextWidth;

        measuredTextWidth = textSize.x;
        int height = gc.getFontMetrics().getHeight();
        // Sizes scale with font height: for height 16 and text width 12, inner padding is 4,
        // corner radius base 8, gap 3, badge width 20, and the method returns 23 plus the outer
        // padding.
        int xxPadding = Math.min(measuredTextWidth, height / 4);
        int rr = Math.min(measuredTextWidth, height / 2);
        int dw = Math.max(3, height / 5);
        int width = 2 * xxPadding + measuredTextWidth;
        int extraWidth = width + dw;
        // The badge's right side sits one outer padding in from the right edge of s; it is centred
        // vertically in the row.
        final int x = s.x + s.width - width - padding;
        int y = s.y + (s.height - height) / 2;

        final Color backColor;
        final Color textColor;
        if (result == CiResult.failure) {
          backColor = Theme.getColor("ci.failure.back", display);
          textColor = Theme.getColor("ci.failure.fore", display);
        } else if (result == CiResult.success) {
          backColor = Theme.getColor("ci.success.back", display);
          textColor = Theme.getColor("ci.success.fore", display);
        } else {
          backColor = Theme.getColor("ci.other.back", display);
          textColor = Theme.getColor("ci.other.fore", display);
        }
        {
          gc.setBackground(backColor);
          gc.fillRoundRectangle(x, y, width, height + 1, rr * 3 / 2, rr * 3 / 2);
        }
        {
          gc.setForeground(textColor);
          gc.drawString(label, x + xxPadding, y, true);
        }
        return extraWidth + padding;
      }
    }
    finally {
      ScreenMetrics.setAlpha(gc, initialAlpha);
      gc.setForeground(initialForegroundColor);
      gc.setBackground(initialBackgroundColor);
      gc.setFont(initialFont);
    }
  }

  /**
   * A null list writes no section; otherwise a new line with the title and the build names joined
   * by commas, e.g. "Failed builds: lint, test". An empty list still writes the title.
   */
  private static void appendBuilds(@NotNull String title,
                                   @Nullable List<CiBuild> builds,
                                   @NotNull HeaderState sink) {
    if (builds == null) {
      return;
    }

    sink.appendLineBreaks(1);
    sink.append(title + ": ");
    sink.append(builds.stream().map((CiBuild b) -> b.getName()).collect(Collectors.joining(", ")));
  }
}
