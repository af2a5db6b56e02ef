package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TodoFileParser extends TodoParserBase {
  final ConfigReader repo;
  final List<TodoEntry> entries;

  TodoFileParser(String commentChar, ConfigReader repo, List<TodoEntry> entries){
    super(commentChar);
    this.repo = repo;
    this.entries=entries;
  }
  @Override
  protected @Nullable String onLine(@NotNull String commitAbbrev, @NotNull TodoAction action, String line) {
    // A full, valid id that names an existing commit is used as is. Anything else is resolved
    // through ConfigReader.resolveCommit, which also covers abbreviated ids. A lookup failure
    // becomes the error message, and nothing is added for that line.
    ObjectId todoCommit;
    try {
      todoCommit = ObjectIds.isValid(commitAbbrev) ? ObjectIds.parse(commitAbbrev):null;
      if (todoCommit == null || repo.findCommit(todoCommit) == null)
        todoCommit = ConfigReader.resolveCommit(commitAbbrev, repo);
      entries.add(new TodoEntry(todoCommit, action));
      return null;
    } catch(GitException ex) {
      return "Could not find commit " + commitAbbrev + " in line " + line;
    }
  }
}
