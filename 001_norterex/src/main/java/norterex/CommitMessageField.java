/*
 * Adapts a CommitMessageEditorWidget to LabeledField, so the editor acts as a labeled form field.
 * Editor changes trigger the field's update(), the field's control is the editor's own control,
 * and enabling the field also enables the editor.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitMessageField extends LabeledField {
	private final CommitMessageEditorWidget editor;

	public CommitMessageField(@Nullable final String s, @NotNull final CommitMessageEditorWidget editor, @NotNull final Composite composite) {
		super(s, composite);
		
		(this.editor = editor).addChangeListener(() -> this.update());
	}

	@Override
	@NotNull
	public Control getControl() {
		final Control control = this.editor.getControl();
		return control;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	/**
	 * The inherited control is null-checked, while the editor's enabled state is set in every
	 * case.
	 */
	@Override
	protected void refresh() {
		final boolean enabled = this.isEnabled();
		if (this.control != null) {
			this.control.setEnabled(enabled);
		}
		this.editor.setEditorEnabled(enabled);
	}
}
