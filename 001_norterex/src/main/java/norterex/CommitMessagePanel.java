/*
 * Builds and drives the commit message area of a dialog: the message editor with its field, an
 * optional button or drop-down of message actions, and a hint label. createControl must run before
 * the methods that use editor or messageField, since it creates them and the actions. Text enters
 * through setMessage or showMessage and leaves through getMessage, which validation also reads.
 * messageEdited decides whether an empty message shows error text. dirty is set by setMessage,
 * cleared by the editor, and passed back to it by showMessage.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitMessagePanel {
	@Nullable
	private final String title;
	/**
	 * create sets it to whether a RepoData was given; when false, createActions deactivates every
	 * action.
	 */
	private final boolean amendAllowed;
	/**
	 * When set, createActions adds an OpenLogAction.
	 */
	@Nullable
	final CommitLauncher logSource;
	@NotNull
	private final CommitDialogContext commitFactory;
	@Nullable
	private final RepoInfo source;
	@Nullable
	private final String sourceName;
	/**
	 * Lines it accepts are skipped when setMessage places the caret; create passes
	 * CommentHandler.NEVER_MATCH.
	 */
	@NotNull
	private final Predicate<String> testPredicate;
	/**
	 * When true, getValidationMessage accepts any message, including none.
	 */
	private final boolean testNotNull;
	/**
	 * Each entry's first is a preset label and its second is the preset text; createActions turns
	 * each entry into a PresetAction.
	 */
	@NotNull
	private final List<CacheRequest> lines;
	@NotNull
	final DialogResultHandler parentFrame;
	private CommitMessageEditorWidget editor;
	private CommitMessageField messageField;
	private Button selectButton;
	/**
	 * May hold null entries, which stand for separators.
	 */
	private List<CommitMessageAction> actions;
	/**
	 * Set by the listener wrapped in addChangeListener and never reset in this class.
	 */
	private boolean messageEdited;
	private boolean dirty;
	
	/**
	 * Short form with a required message (testNotNull false) and no preset texts.
	 */
	@NotNull
	public static CommitMessagePanel create(@Nullable final String s, @Nullable final RepoData repository, @Nullable final CommitLauncher logSource, @NotNull final CommitDialogContext commitFactory, @NotNull final DialogResultHandler parentFrame) {
		return create(s, repository, logSource, commitFactory, false, Collections.<CacheRequest>emptyList(), parentFrame);
	}
	
	/**
	 * Takes the RepoInfo from repositoryData when present. Without repositoryData, amendAllowed is
	 * false, so every action is inactive. sourceName is always null here.
	 */
	@NotNull
	public static CommitMessagePanel create(@Nullable final String s, @Nullable final RepoData repositoryData, @Nullable final CommitLauncher commitLauncher, @NotNull final CommitDialogContext commitDialogContext, final boolean testNotNull, @NotNull final List<CacheRequest> list, @NotNull final DialogResultHandler dialogResultHandler) {
		RepoInfo source = null;
		if (repositoryData != null) {
			source = repositoryData.getRepoInfo();
		}
		return new CommitMessagePanel(s, repositoryData != null, commitLauncher, commitDialogContext, source, null, CommentHandler.NEVER_MATCH, testNotNull, list, dialogResultHandler);
	}

	public CommitMessagePanel(@Nullable final String title, final boolean amendAllowed, @Nullable final CommitLauncher logSource, @NotNull final CommitDialogContext commitFactory, @Nullable final RepoInfo source, @Nullable final String sourceName, @NotNull final Predicate<String> testPredicate, final boolean testNotNull, @NotNull final List<CacheRequest> lines, @NotNull final DialogResultHandler parentFrame) {
		this.title = title;
		this.amendAllowed = amendAllowed;
		this.logSource = logSource;
		this.commitFactory = commitFactory;
		this.source = source;
		this.sourceName = sourceName;
		this.testPredicate = testPredicate;
		this.testNotNull = testNotNull;
		this.lines = lines;
		this.parentFrame = parentFrame;
	}

	/**
	 * Returns null when the message is acceptable. If a message is required and getMessage is
	 * null, it returns the error text once the user has edited, otherwise an empty string.
	 * attachValidator treats that empty string as invalid without text, so an untouched empty
	 * field blocks the commit without showing an error.
	 */
	@Nullable
	public String getValidationMessage() {
		if (this.testNotNull) {
			return null;
		}
		if (this.getMessage() != null) {
			return null;
		}
		return this.messageEdited ? "Enter a commit message describing (the reason for) the commit." : "";
	}

	/**
	 * Creates the editor, field and actions, then places the field's text widget, the hint label
	 * and the action button, if any, in one group. The editor control goes in the next group,
	 * spanning five cells. extraRow adds one more group before them. One action gives a plain
	 * button, several give a "Select" drop-down, and none gives no button.
	 */
	@NotNull
	public Control createControl(@Nullable final Supplier<String> messageSupplier, final boolean extraRow, @NotNull final Composite composite) {
		final Composite panel = Layouts.createComposite(composite);
		this.editor = new CommitMessageEditorWidget(true, new Point(300, 75), this.commitFactory.getThemeSource(), this.parentFrame, panel);
		this.messageField = new CommitMessageField((this.title != null) ? this.title : "Commit Message", this.editor, panel);
		// 31 = traverse event, 128 = mnemonic traversal: focus the editor instead
		this.messageField.getTextWidget().addListener(31, event -> {
			if (event.doit && event.detail == 128) {
				event.detail = 0;
				this.editor.refreshView();
			}
		});
		// The editor clears dirty through this listener, so a later showMessage passes false to
		// setText.
		this.editor.setDirtyListener(() -> this.dirty = false);
		this.editor.setValidation(this.commitFactory.getCommentFilter(), () -> this.testPredicate);
		if (messageSupplier != null) {
			this.editor.setMessageSupplier(messageSupplier);
		}
		// createActions fills this with hint texts. They become the hint label's tooltip, one per
		// line, and the label is hidden when there are none.
		final List<String> list = new ArrayList<>();
		this.actions = this.createActions(list);
		if (this.actions.size() == 1) {
			this.selectButton = ActionButtons.create(this.actions.getFirst(), panel);
		} else if (this.actions.size() > 1) {
			final DropDownButton dropDownButton = new DropDownButton("Select");
			dropDownButton.setItems(itemsBuilder -> {
				for (final CommitMessageAction commitMessageAction : this.actions) {
					// Null entries from createActions become separators in the drop-down.
					if (commitMessageAction == null) {
						itemsBuilder.addSeparator();
					} else {
						itemsBuilder.addItem(commitMessageAction);
					}
				}
			});
			this.selectButton = dropDownButton.create(panel);
		}
		final Label label = Layouts.createLabel(Messages.getLabel(), panel);
		label.setVisible(list.size() > 0);
		final StringBuilder sb = new StringBuilder();
		for (final String s : list) {
			sb.append(s);
			sb.append("\n");
		}
		label.setToolTipText(sb.toString().trim());
		final GridBuilder grid = GridBuilder.create(panel);
		grid.nextRow();
		grid.setWidth(100);
		grid.nextRow();
		grid.nextColumn();
		grid.nextRow();
		if (extraRow) {
			grid.nextGroup();
		}
		final int column = grid.getColumn();
		grid.add(this.messageField.getTextWidget(), column, 0, 1, 1, Alignment.END, Alignment.FILL);
		grid.add(label, column, 2, 1, 1, Alignment.CENTER, Alignment.FILL);
		if (this.selectButton != null) {
			grid.add(this.selectButton, column, 4, 1, 1, Alignment.CENTER, Alignment.FILL);
		}
		grid.nextGroup();
		grid.add(this.messageField.getControl(), grid.getRow(), 0, 1, 5);
		return panel;
	}

	/**
	 * The check throws InvalidTokenException whenever getValidationMessage returns non-null: a
	 * blank result gives an exception without text, and any other result becomes its message.
	 */
	public void attachValidator(@NotNull final EditorRegistry editorRegistry) {
		this.attachValidator(editorRegistry, checkedEditor -> {
			final String message = this.getValidationMessage();
			if (message != null) {
				if (LineSplitter.isBlank(message)) {
					throw new InvalidTokenException();
				}
				throw new InvalidTokenException(message);
			}
		});
	}

	public void attachValidator(@NotNull final EditorRegistry editorRegistry, @NotNull final SettingsListener settingsListener) {
		editorRegistry.registerCheckingEditor(this.messageField, settingsListener);
	}

	public void addToLayout(@NotNull final LayoutPanel layoutPanel) {
		this.messageField.addToLayout(layoutPanel);
		if (this.selectButton != null) {
			layoutPanel.add(this.selectButton);
		}
	}

	/**
	 * messageEdited is set before the caller's listener runs, which moves getValidationMessage
	 * from the silent empty result to the error text.
	 */
	public void addChangeListener(@NotNull final EditorChangeListener editorChangeListener) {
		this.messageField.addChangeListener(charSequence -> {
			this.messageEdited = true;
			editorChangeListener.editorChanged(charSequence);
		});
	}

	/**
	 * The action button, if one exists, follows the same state as the field.
	 */
	public void setEnabled(final boolean editorEnabled) {
		if (this.selectButton != null) {
			this.selectButton.setEnabled(editorEnabled);
		}
		this.messageField.setEditable(editorEnabled);
	}

	/**
	 * Validation treats a null result from LineSplitter.normalize as no message.
	 */
	@Nullable
	public String getMessage() {
		final String text = this.editor.getText();
		return LineSplitter.normalize(text);
	}

	/**
	 * Sets the text and marks dirty, then counts the leading lines testPredicate accepts and
	 * passes that count to setCaret. Example: for lines "# a", "# b", "fix" and a predicate
	 * accepting lines that start with "#", the call is setCaret(2); with NEVER_MATCH it is
	 * setCaret(0). If every line matches, or the message is null, the caret is not moved.
	 */
	public void setMessage(@Nullable final String message) {
		this.editor.setText(message);
		this.dirty = true;
		if (message != null) {
			final List<String> split = LineSplitter.split(message, false);
			int n = 0;
			// place the caret on the first line not matched by the predicate
			for (final String next : split) {
				if (this.testPredicate.test(next)) {
					++n;
					continue;
				}
				this.editor.setCaret(n);
				this.dirty = true;
				return;
			}
		}
	}

	public void updateMessage(@NotNull final String message) {
		this.setMessage(message);
		this.refresh();
	}

	public void refresh() {
		this.editor.refreshView();
	}

	public void setDoneListener(final Runnable runnable) {
		this.editor.addDoneListener(runnable);
	}

	/**
	 * Unlike setMessage, leaves dirty and the caret unchanged and hands the current dirty flag to
	 * the editor.
	 */
	public void showMessage(final String text) {
		this.editor.setText(text, this.dirty);
	}

	/**
	 * Skips null separators, and does nothing if createControl never built the actions.
	 */
	public void disposeActions() {
		final List<CommitMessageAction> actions = this.actions;
		if (actions != null) {
			for (final CommitMessageAction action : actions) {
				if (action != null) {
					action.dispose();
				}
			}
		}
	}

	/**
	 * Collects hint texts into list and returns, in this order, an OpenLogAction when a
	 * CommitLauncher was given, the lookup action if CommitMessageLookup.find yields one, then the
	 * presets. Example: launcher set, lookup found and two presets give [Log, lookup, null,
	 * preset, preset]; with neither launcher nor lookup, the presets come without a separator.
	 */
	private List<CommitMessageAction> createActions(final List<String> list) {
		final LogSource logSource = this.commitFactory.getLogSource();
		// Without a LogSource, both halves of the pair are null, so there is no lookup action and
		// no hint.
		final CacheRequest entry = (logSource != null) ? CommitMessageLookup.find(this.source, this, logSource, this.sourceName, this.parentFrame) : new CacheRequest(null, null);
		final CommitMessageLookup commitMessageLookup = (CommitMessageLookup) entry.first;
		final List<CommitMessageAction> result = new ArrayList<>();
		if (this.logSource != null) {
			// The label reads "Log" when a lookup action sits beside it, otherwise "Select from
			// Log".
			result.add(new OpenLogAction(this, Strings.toActionLabel((commitMessageLookup != null) ? "Log" : "Select from Log"), this));
		}
		if (commitMessageLookup != null) {
			result.add(commitMessageLookup);
		}
		final String s = (String) entry.second;
		if (s != null) {
			list.add(s);
		}
		// a null entry marks a separator between the built-in and the preset actions
		boolean separatorNeeded = result.size() > 0;
		for (final CacheRequest lookupKey : this.lines) {
			final String label = (String) lookupKey.first;
			final String text = (String) lookupKey.second;
			if (separatorNeeded) {
				result.add(null);
				separatorNeeded = false;
			}
			result.add(new PresetAction(this, label, this, text));
		}
		// When amendAllowed is false, the actions stay listed but are set inactive.
		if (!this.amendAllowed) {
			for (final CommitMessageAction commitMessageAction : result) {
				if (commitMessageAction != null) {
					commitMessageAction.setActive(false);
				}
			}
		}
		return result;
	}
}
