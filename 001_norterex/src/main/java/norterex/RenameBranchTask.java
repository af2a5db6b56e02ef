/*
 * Confirm handler for the rename dialog: it reads the entered name and queues a
 * RenameBranchCommand described as "Rename Branch".
 */
package norterex;

class RenameBranchTask extends DialogAction {
  final RenameBranchDialog dialog;
  final CommandQueue eventBus;
  final ReviewRef context;
  final RefName branch;

  RenameBranchTask(RenameBranchDialog dialog, CommandQueue eventBus, ReviewRef context,
      RefName ref) {
    this.dialog = dialog;
    this.eventBus = eventBus;
    this.context = context;
    branch = ref;
  }

  @Override
  protected void onConfirm() {
    String newName = dialog.getInput();
    eventBus.submit(new RenameBranchCommand(context, branch, newName), new CommandDescription("Rename Branch"));
  }
}
