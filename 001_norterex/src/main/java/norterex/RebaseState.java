package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RebaseState {

  private static final Logger LOG = LoggerFactory.getLogger("norterex.core.rebase");
  private final ObjectId origHead;
  private final ObjectId rewritten;
  /**
   * Null when the onto file is absent; findAmendedCommit then returns null at once.
   */
  @Nullable private final ObjectId onto;
  /**
   * Set only by the interactive loader, and only when findAmendedCommit proves the rebase stopped
   * to edit the first commit after onto.
   */
  @Nullable private final ObjectId editedCommit;
  private final boolean editAll;
  @Nullable private final List<ObjectId> todoList;
  /**
   * Commits already replayed, minus the final done entry when that entry was moved into
   * lastDoneCommit.
   */
  @Nullable private final List<ObjectId> doneList;
  @Nullable private final ObjectId lastDoneCommit;

  // true if the last done entry was an 'edit'
  private final boolean lastEdit;
  /**
   * Zero-based index from the rebase-apply next file; Integer.MAX_VALUE for merge and interactive
   * rebases, or when the number cannot be parsed.
   */
  private final int nextIndex;

  private final String headName;
  private final BlameLine origCommitInfo;
  private final boolean interactive;
  private final RebaseType type;
  private final String message;

  @Nullable
  public static String readTrimmedFile(Path file) throws GitException {
    if (!Files.isRegularFile(file))
      return null;

    try {
      return Files.readString(file).trim();
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  @Nullable
  public static RebaseState load(ConfigReader repo) {
    try {
      RepoState state = repo.getRepoState();
      if (state == RepoState.REBASING_REBASING)
        return loadRebaseApply(repo);
      if (state == RepoState.REBASING_MERGE)
        return loadRebaseMerge(repo);
      if (state == RepoState.REBASING_INTERACTIVE)
        return loadRebaseInteractive(repo);
    } catch (GitException ex) {
      LOG.error(ex.getMessage());
      return new RebaseState(null,null,null,null,false,null, null,null,false,0,null,null,true, RebaseType.unknown,null);
    }
    return null;
  }

  /**
   * Files.createFile fails on an existing file or a missing parent directory, so this only works
   * once rebase-merge exists and the markers are not already there. Either failure comes back as a
   * GitException.
   */
  public static void createMarkerFiles(boolean split, boolean editAll, Path gitDir) throws GitException {
    if(split)
      createMarkerFile(gitDir, "rebase-merge/norterex-split");
    if(editAll)
      createMarkerFile(gitDir, "rebase-merge/norterex-edit-all");
  }

  private static void createMarkerFile(Path gitDir, String file) throws GitException {
    Path flagFile = gitDir.resolve(file);
    try {
      Files.createFile(flagFile);
    } catch(Exception ex) {
      throw new GitException("Failed to create " + flagFile, ex);
    }
  }

  private RebaseState(@Nullable ObjectId origHead, @Nullable ObjectId rewritten, @Nullable ObjectId onto, @Nullable ObjectId editedCommit, boolean editAll, @Nullable List<ObjectId> commits, @Nullable List<ObjectId> doneList,
                      @Nullable ObjectId lastDoneCommit, boolean lastEdit, int nextIndex, @Nullable String headName, @Nullable BlameLine origCommitInfo, boolean interactive, @NotNull RebaseType type,
                      @Nullable String message) {
    this.origHead = origHead;
    this.rewritten = rewritten;
    this.onto = onto;
    this.editedCommit = editedCommit;
    this.editAll = editAll;
    this.todoList = commits;
    this.doneList = doneList;
    this.lastDoneCommit= lastDoneCommit;
    this.lastEdit = lastEdit;
    this.nextIndex = nextIndex;
    this.headName = headName;
    this.origCommitInfo = origCommitInfo;
    this.interactive = interactive;
    this.type=type;
    this.message=message;
  }

  @Nullable
  public ObjectId getOrigHead() {
    return origHead;
  }

  @Nullable
  public ObjectId getRewritten() {
    return rewritten;
  }

  @Nullable
  public ObjectId getOnto() {
    return onto;
  }

  @Nullable
  public ObjectId getEditedCommit() {
    return editedCommit;
  }

  public boolean isEditAll() {
    return editAll;
  }

  @Nullable
  public String getHeadName() {
    return headName;
  }

  @Nullable
  public BlameLine getOrigCommitInfo() {
    return origCommitInfo;
  }

  public boolean isInteractive() {
    return interactive;
  }

  public @NotNull RebaseType getType() {
    return type;
  }

  @Nullable
  public List<ObjectId> getTodoList() {
    // Wraps the stored list in an unmodifiable view, so callers cannot change the snapshot through
    // it.
    return todoList != null ? Collections.unmodifiableList(todoList) : null;
  }

  @Nullable
  public List<ObjectId> getDoneList() {
    return doneList != null? Collections.unmodifiableList(doneList) : null;
  }

  public boolean isLastEdit() {
    return lastEdit;
  }

  @Nullable
  public ObjectId getLastDoneCommit() {
    return lastDoneCommit;
  }

  public int getNextIndex() {
    return nextIndex;
  }

  @Nullable
  public String getMessage() {
    return message;
  }

  private static RebaseState loadRebaseApply(ConfigReader repo) throws GitException {
    Path rebaseDir =
        repo.getGitDir().resolve("rebase-apply");
    ObjectId origHead =
        CommitMessageEditor.readCommitId(rebaseDir.resolve("orig-head"), repo);
    ObjectId originalCommit =
        CommitMessageEditor.readCommitId(rebaseDir.resolve("original-commit"), repo);
    ObjectId onto =
        CommitMessageEditor.readCommitId(rebaseDir.resolve("onto"), repo);
    ObjectId rewritten = readRewritten(rebaseDir.resolve("rewritten"), repo);
    String headName = readTrimmedFile(rebaseDir.resolve("head-name"));
    BlameLine origCommitInfo =
        originalCommit != null ? repo.readCommit(originalCommit) : null;

    // The next file counts from 1. A file holding 3 gives index 2, and text that does not parse
    // leaves Integer.MAX_VALUE.
    int nextIndex = Integer.MAX_VALUE;
    try {
      nextIndex = Integer.parseInt(
          LineSplitter.normalize(readTrimmedFile(rebaseDir.resolve("next"))))
          - 1;
    } catch (NumberFormatException nex) {
      // keep the default
    }
    String message = readMessage(rebaseDir);

    return new RebaseState(
        origHead,
        rewritten,
        onto,
        null,
        false,
        null,null,
        null,
        false,
        nextIndex,
        headName,
        origCommitInfo,
        false,
        RebaseType.apply,
        message);
  }

  private static RebaseState loadRebaseMerge(ConfigReader repo) throws GitException {
    Path rebaseDir =
        repo.getGitDir().resolve("rebase-merge");
    ObjectId origHead =
        CommitMessageEditor.readCommitId(rebaseDir.resolve("orig-head"), repo);
    ObjectId originalCommit =
        CommitMessageEditor.readCommitId(rebaseDir.resolve("original-commit"), repo);
    ObjectId onto =
        CommitMessageEditor.readCommitId(rebaseDir.resolve("onto"), repo);
    ObjectId rewritten = readRewritten(rebaseDir.resolve("rewritten"), repo);
    String headName = readTrimmedFile(rebaseDir.resolve("head-name"));
    BlameLine origCommitInfo =
        originalCommit != null ? repo.readCommit(originalCommit) : null;
    ObjectId lastDoneCommit = null;
    boolean lastEdit = false;
    String message = readMessage(rebaseDir);

    return new RebaseState(
        origHead,
        rewritten,
        onto,
        null,
        false,
        null,null,
        lastDoneCommit,
        lastEdit,
        Integer.MAX_VALUE,
        headName,
        origCommitInfo,
        false,
        RebaseType.merge,
        message);
  }

  /**
   * An edited commit upgrades the type from interactive to split or modify, depending on whether
   * the norterex-split marker exists.
   */
  private static RebaseState loadRebaseInteractive(ConfigReader repo) throws GitException {
    Path rebaseDir =
        repo.getGitDir().resolve("rebase-merge");
    ObjectId origHead =
        CommitMessageEditor.readCommitId(rebaseDir.resolve("orig-head"), repo);
    ObjectId originalCommit =
        CommitMessageEditor.readCommitId(rebaseDir.resolve("original-commit"), repo);
    if (originalCommit == null)
      originalCommit = readStoppedSha(repo);
      // fall back to 'stopped-sha' if 'original-commit' is missing
    ObjectId onto =
        CommitMessageEditor.readCommitId(rebaseDir.resolve("onto"), repo);
    ObjectId editedCommit = findAmendedCommit(origHead, onto, rebaseDir, repo);

    RebaseType type = RebaseType.interactive;
    if (editedCommit != null) {
      type = Files.isRegularFile(rebaseDir.resolve("norterex-split")) ? RebaseType.split : RebaseType.modify;
    }

    boolean editAll = Files.isRegularFile(rebaseDir.resolve("norterex-edit-all"));
    List<TodoEntry> todo = readTodo("git-rebase-todo", repo);
    List<TodoEntry> done = null;
    ObjectId lastDoneCommit = null;
    boolean lastEdit = false;

    // the 'done' list is only read if a todo list is present
    if (todo != null) {
      try {
        done = readTodo("done", repo);
      } catch (GitException ex ) {
        // A done list that cannot be read is only logged, so a damaged done file still leaves the
        // rest of the state usable.
        LOG.warn(ex.getMessage());
      }
      // The final done entry is the step git is on now. For edit, pick and fixup it is taken off
      // the list and kept as lastDoneCommit, so the done list holds only finished steps.
      if( done != null && done.size() > 0) {
        TodoEntry entry = done.getLast();
        lastEdit = entry.action == TodoAction.edit;
        // only edit, pick and fixup entries count as the last done commit
        if (lastEdit || entry.action == TodoAction.pick || entry.action == TodoAction.fixup) {
          done.removeLast();
          lastDoneCommit = entry.commit;
        }
      }
    }

    ObjectId rewritten = readRewritten(rebaseDir.resolve("rewritten"), repo);
    String headName = readTrimmedFile(rebaseDir.resolve("head-name"));
    BlameLine origCommitInfo =
        originalCommit != null ? repo.readCommit(originalCommit) : null;
    String message = readMessage(rebaseDir);

    return new RebaseState(
        origHead,
        rewritten,
        onto,
        editedCommit,
        editAll,
        commitsOf(todo),
        commitsOf(done),
        lastDoneCommit,
        lastEdit,
        Integer.MAX_VALUE,
        headName,
        origCommitInfo,
        true,
        type,
        message);
  }

  @Nullable
  private static List<ObjectId> commitsOf(@Nullable List<TodoEntry> entries) {
    return entries != null? entries.stream().map(t->t.commit).collect(Collectors.toList()): null;
  }

  @Nullable
  private static String readMessage(Path rebaseDir) throws GitException {
    return readTrimmedFile(rebaseDir.resolve("message"));
  }

  @Nullable
  private static ObjectId findAmendedCommit(@Nullable ObjectId origHead,
      @Nullable ObjectId onto,
      @NotNull Path rebaseDir,
      @NotNull ConfigReader repo) throws GitException
  {
    if(origHead==null || onto==null)
      return null;

    final ObjectId amend =
        CommitMessageEditor.readCommitId(rebaseDir.resolve("amend"), repo);
    if(amend==null)
      return null;

    ArrayList<ObjectId> candidates = new ArrayList<>();
    // Walks first parents from origHead down to onto, collecting commits newest first. If onto is
    // never met, a parentless commit empties the list and the result is null.
    for(ObjectId id = origHead; !Objects.equals(id, onto); ) {
      List<ObjectId> parents = repo.findCommit(id).getParents();
      // root commit reached before 'onto': give up
      if(parents.isEmpty()) {
        candidates.clear();
        break;
      }
      // normal case
      candidates.add(id);
      id = parents.getFirst();

      // merge commits are followed along their first parent
    }

    if(candidates.size()==0)
      return null;

    final ObjectId candidate = candidates.removeLast();
    if(!Objects.equals(candidate, amend))
      return null;

    final List<TodoEntry> todos = readTodo("git-rebase-todo", repo);
    if(todos==null)
      return null;

    for(TodoEntry t: todos) {
      if (candidates.isEmpty())
        return null;
      final ObjectId c = candidates.removeLast();
      if (!c.equals(t.commit))
        return null;
    }
    // we have unprocessed commits
    if (!candidates.isEmpty())
      return null;

    return candidate;
  }

  @Nullable
  private static ObjectId readRewritten(Path rewrittenFile, ConfigReader repo) throws GitException {
    if (!Files.isRegularFile(rewrittenFile))
      return null;
    try (BufferedReader reader = Files.newBufferedReader(rewrittenFile)) {
      ObjectId lastOriginalCommit = null;
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        if (!line.trim().isEmpty()) {
          List<String> items = LineSplitter.split(line, " ", false);
          if (items.size() == 2) {
            try {
              lastOriginalCommit = ObjectIds.parse(items.getFirst());
            } catch (GitException ex) {
              throw new GitException(PathUtil.toPathString(rewrittenFile) + " contains invalid SHA.");
            }
          } else {
            throw new IOException("Invalid rewritten file '" + PathUtil.toPathString(rewrittenFile) + "'");
          }
        }
      }

      return ConfigReader.resolveCommit(lastOriginalCommit, repo);

    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  @Nullable
  private static ObjectId readStoppedSha(ConfigReader repo) throws GitException {
    Path file = repo.getGitDir().resolve("rebase-merge").resolve("stopped-sha");
    if (!Files.isRegularFile(file))
      return null;

    String sha = readTrimmedFile(file);
    if (sha == null)
      return null;

    return ConfigReader.resolveCommit(sha, repo);
  }

  @Nullable
  private static List<TodoEntry> readTodo(String fileName, ConfigReader repo) throws GitException {
    Path todoPath =
        repo.getGitDir().resolve("rebase-merge").resolve(fileName);
    if (!Files.isRegularFile(todoPath))
      return null;

    String commentChar =
        repo.getConfigFile().getValue("core", null, "commentChar");
    if (commentChar == null)
      commentChar = "#";

    try {
      List<TodoEntry> list = new ArrayList<>();
      TodoFileParser parser = new TodoFileParser(commentChar, repo, list);
      String error = parser.parse(todoPath);
      if(error==null)
        return list;
      LOG.info("'"+fileName+"'-list not processed (it's probably a --rebase-merge list). Error: \""+error+"\"");
      return null;
    } catch (IOException e) {
      throw new GitException(e);
    }
  }
}
