package norterex;

class TodoEntry {
  final ObjectId commit;
  final TodoAction action;

  public TodoEntry(ObjectId commit, TodoAction action) {
    this.commit = commit;
    this.action = action;
  }
}
