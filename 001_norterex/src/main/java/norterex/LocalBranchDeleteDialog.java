/*
 * Confirmation dialog for deleting local branches: it passes every argument to ConfirmationDialog
 * and sets the remove icon on both its headline and its further-information element.
 */
package norterex;

class LocalBranchDeleteDialog extends ConfirmationDialog {

  LocalBranchDeleteDialog(
      Layer parentLayer,
      String prefKey,
      String kindExplanation,
      String message,
      String additionalMessage,
      String yesKind,
      String saveAnswerCaption,
      boolean isYesDefaultChoice,
      DialogResultHandler afterHandler) {
    super(parentLayer, prefKey, kindExplanation, message, additionalMessage, yesKind, saveAnswerCaption, isYesDefaultChoice, afterHandler);
    setIcon(DialogElement.dialogHeadline, Icon.remove);
    setIcon(DialogElement.dialogFutherInformation, Icon.remove);
  }

}
