/*
 * Keeps per-repository commit message drafts in a RepositoryStateStore keyed by repository path,
 * and fires registered listeners whenever a draft is stored. Before a draft is read or stored, a
 * pending message file in the git directory is merged in: its text fills an empty draft and the
 * file is deleted. Static helpers choose the message to propose, in order: stored draft, then
 * working-state message, then template. They also collapse a message into one short display line.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitMessages implements CommitMessageProvider
{
  public static final int MAX_HISTORY_COUNT = Preferences.getInt("commit.notes.maxHistoryCount", 1, 100, 10);
  private static final int MAX_DISPLAYED_LENGTH = Preferences.getInt("commit.notes.maxDisplayedLength", MAX_HISTORY_COUNT, 500, 80);

  private final MessageChangeListeners cache = new MessageChangeListeners();
  private final RepositoryStateStore store;


  /**
   * Falls back to the default only when the stored draft is null; an empty stored string is
   * returned as it is.
   */
  @Nullable
  public static String getMessage(@NotNull CommentCharProvider repository, @NotNull CommitMessages instance)
  {
    String message = instance.loadMessage(repository);
    if (message != null) return message;

    return getDefaultMessage(repository);
  }

  // During a rebase, a message is only proposed for commits being modified
  @Nullable
  public static String getDefaultMessage(@NotNull CommentCharProvider repository)
  {
    RebaseState activeRebase = repository.getRebaseState();
    if (activeRebase != null && activeRebase.getType() != RebaseType.modify) return null;

    // Outside a rebase, or while modifying commits during one, the working-state message comes
    // first, then the template, either of which may be null.
    String message = repository.getWorkingState().getMessage();
    if (message != null) return message;

    return repository.getTemplateMessage();
  }

  public static void setMessage(@NotNull CommentCharProvider repository, @Nullable String message,
    @NotNull CommitMessages instance)
  {
    // Comparing against what getMessage would propose means that re-setting the proposed default
    // stores nothing and fires no event.
    if (Objects.equals(message, getMessage(repository, instance))) return;

    instance.storeMessage(repository, message);
  }


  /**
   * Joins all lines into one, turning each run of spaces, tabs and line ends into a single space
   * and dropping leading and trailing whitespace, before truncating to MAX_DISPLAYED_LENGTH; for
   * example "  Fix \t bug " becomes "Fix bug".
   */
  @NotNull
  public static String normalizeMessage(@NotNull String commitMessage)
  {
    StringBuilder normalizedCommitMessage = new StringBuilder(commitMessage.length());

    boolean pendingSeparation = false;

    for (String line : LineSplitter.split(commitMessage, "\r\n", false))
    {
      for (int i = 0; i < line.length(); i++)
      {
        char ch = line.charAt(i);
        if (LineSplitter.contains(" \t", ch)) { pendingSeparation = true; } else
        {
          // The length check drops separators that come before the first visible character.
          if (pendingSeparation && normalizedCommitMessage.length() > 0) normalizedCommitMessage.append(' ');
          pendingSeparation = false;
          normalizedCommitMessage.append(ch);
        }
      }

      // A line end counts as a separator, so words on adjacent lines don't run together.
      pendingSeparation = true;
    }

    LineSplitter.truncate(normalizedCommitMessage, MAX_DISPLAYED_LENGTH);
    return normalizedCommitMessage.toString();
  }


  public CommitMessages(RepositoryStateStore commitMessageStore)
  {
    store = commitMessageStore;
  }

  @Override
  public void setMessageOverride(@NotNull ReviewRef repository, @Nullable String message)
  {
    storeMessage(repository, message);
  }

  @Override
  public void clearMessage(@NotNull ReviewRef repository)
  {
    storeMessage(repository, null);
  }

  /**
   * Merges the pending file first, so a message left there appears on the first read.
   */
  @Nullable
  public String loadMessage(@NotNull ReviewRef repository)
  {
    RepositoryState messageStore = getStore(repository);
    loadPendingMessage(repository, messageStore);
    return messageStore.getCommitMessage().getMessage();
  }

  public void storeMessage(@NotNull ReviewRef repository, @Nullable String message)
  {
    // Consuming the pending file before writing keeps it from later filling a draft that was just
    // cleared to null.
    loadPendingMessage(repository, getStore(repository));
    getStore(repository).getCommitMessage().setMessage(message);
    cache.fireChanged(repository);
  }

  /**
   * Unlike loadMessage and storeMessage, this accessor and the ones below skip the pending file
   * and fire no listener event.
   */
  public List getMessageLines(@NotNull ReviewRef repository)
  {
    return getStore(repository).getCommitMessage().getLines();
  }

  public void setMessageTail(@NotNull ReviewRef repository, @Nullable String text)
  {
    getStore(repository).getCommitMessage().setTail(text);
  }

  public void setMessageHead(@NotNull ReviewRef repository, @Nullable String text)
  {
    getStore(repository).getCommitMessage().setHead(text);
  }

  public void resetMessage(@NotNull ReviewRef repository)
  {
    getStore(repository).getCommitMessage().reset();
  }


  public void addListener(@NotNull MessageChangeListener listener)
  {
    // Listener changes must happen on the thread that Hook.checkThread accepts.
    Hook.checkThread();
    cache.add(listener);
  }

  public void removeListener(@NotNull MessageChangeListener listener)
  {
    Hook.checkThread();
    cache.remove(listener);
  }


  private RepositoryState getStore(@NotNull ReviewRef repository)
  {
    // Drafts are keyed by repository path, so two references with the same path share one draft.
    return store.get(repository.getPath());
  }

  private static void loadPendingMessage(@NotNull ReviewRef repository, @NotNull RepositoryState store)
  {
    try
    {
      // A failure to resolve the git directory lands in the outer handler and is only logged.
      Path pendingCommitMessage = ConfigReader.resolveGitDir(repository.getPath(), GitExecutable.getDefaultHome())
        .resolve("NORTEREX_PENDING_MESSAGE");

      try
      {
        // An absent or unreadable file ends the method here, with no delete attempt.
        if (!pendingCommitMessage.toFile().canRead()) return;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = Files.newInputStream(pendingCommitMessage)) { IoUtil.copy(in, out); }

        CommitMessageState messageCache = store.getCommitMessage();
        // An existing non-empty draft wins; the pending text is then discarded when the file is
        // deleted.
        if (LineSplitter.isEmpty(messageCache.getMessage())) messageCache.setMessage(out.toString(StandardCharsets.UTF_8));

        Files.deleteIfExists(pendingCommitMessage);
      }
      catch(IOException x)
      {
        LoggerFactory.getLogger("application").error(x.getMessage(), x);
      }

      // After a logged read failure this still removes the file; after a successful read it is
      // already gone.
      Files.deleteIfExists(pendingCommitMessage);
    }
    catch (IOException x)
    {
      LoggerFactory.getLogger("application").error(x.getMessage(), x);
    }
  }

}
