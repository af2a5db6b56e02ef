/*
 * Text input dialog for a branch's new name, prefilled with the current name. Typed and pasted
 * text is cleaned through BranchNames.sanitize as it is entered. On apply, the name is checked for
 * syntax and then for uniqueness, and either check can reject it with InvalidTokenException.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class RenameBranchDialog extends TextInputDialog {

  private final BranchNameValidator renameTarget;

  public RenameBranchDialog(@NotNull RefName branch, @NotNull BranchNameValidator renameTarget, @NotNull DialogResultHandler afterHandler) {
    super(branch.getName(), "sgRenameBranch", com.miratra.norterex.Images.rename(),
        "Rename branch", "Enter the new name for the branch '" + branch.getName() + "'.", afterHandler);
    this.renameTarget = renameTarget;
  }

  @Override
  protected CodeField createInputControl(String branchName, Composite parent) {
    CodeField textField = super.createInputControl(branchName, parent);
    // The Verify event fires before the text is inserted, so replacing event.text keeps
    // unsanitized characters out of the field.
    textField.getControl().addListener(SWT.Verify, event -> {
        event.text = BranchNames.sanitize(event.text);
    });
    return textField;
  }

  @Override
  protected void applyRename(@NotNull String refName, @NotNull String tag) throws InvalidTokenException {
    // Syntax is checked before uniqueness, so a malformed name is rejected before it is compared
    // with existing names.
    renameTarget.checkSyntax(refName);
    renameTarget.checkUnique(refName);
  }

}
