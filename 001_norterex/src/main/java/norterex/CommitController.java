/*
 * Drives the commit panel for one repository. It tracks the selected commit root and its message,
 * saves and reloads messages per root through the CommitMessages bus, and keeps the commit
 * button's enabled state in step with the selection and the command queue. A commit passes through
 * commitNow, a conflict check, comment handling, chooseCommitScope, runCommit, confirmCommit and
 * executeCommit, and its success callback may push. Only createControls assigns commitPanel, which
 * the panel methods dereference, so createControls must run first; unbind detaches the bus
 * listener that the constructor registers.
 */
package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Controls the commit panel: message editing, message history and committing.
 */
public final class CommitController {
    private static final Logger log = LoggerFactory.getLogger("commit.notes");

    private final ProgressSink progressSink;
    private final ReviewRef repository;
    final Telemetry remoteHandler;
    final String repoName;
    private final GitContextSource gitContext;
    private final JobRunner commandQueue;
    private final Executor executor;
    private final CommitActions commitRunner;
    private final Settings settings;
    final CommitDialogContext services;
    final DialogResultHandler context;
    private final CommitMessages eventBus;
    private final MessageChangeListener changeListener;
    private final CommentHandler messageFormatter;
    private CommitControls commitPanel;
    /**
     * Never null: it starts as EMPTY, unbind resets it to EMPTY, and setSelectionState takes only
     * non-null values.
     */
    private SelectionEntry selectionState = SelectionEntry.EMPTY;
    /**
     * The commit root whose message is being edited, or null when setSelection got no event or no
     * options. In this class it changes only through setCurrentRoot.
     */
    @Nullable CommentCharProvider selectedCommit;
    @Nullable private PushProvider pushProvider;
    @Nullable String currentMessage;
    /**
     * True once the message has changed here since it was loaded for the root. setCurrentRoot
     * saves the old root's message only when this is set.
     */
    private boolean messageDirty;
    private boolean focused;
    /**
     * Raised while this class writes text into the panel, so the panel callback skips
     * syncMessageFromPanel and does not read the write back as a user edit.
     */
    private boolean updatingText;
    /**
     * Set at the end of commitMessage and cleared by the amend listener. While it is set with
     * amend on, a user edit clears the panel's busy state.
     */
    private boolean pendingCommit;
    /**
     * True only during the setBusy call in commitMessage; the amend listener returns early while
     * it is set.
     */
    private boolean committing;
    private CompositeHelper compositeHelper;

    public CommitController(@NotNull CommitMessages eventBus, ProgressSink progressSink,
            @NotNull ReviewRef repository, Telemetry remoteHandler, String repoName,
            GitContextSource gitContextSource, JobRunner commandQueue, Executor executor,
            CommitActions commitRunner, Settings settings, CommitDialogContext services,
            @NotNull DialogResultHandler context) {
        this.eventBus = eventBus;
        this.progressSink = progressSink;
        this.repository = repository;
        this.remoteHandler = remoteHandler;
        this.repoName = repoName;
        this.gitContext = gitContextSource;
        this.commandQueue = commandQueue;
        this.executor = executor;
        this.commitRunner = commitRunner;
        this.settings = settings;
        this.services = services;
        this.context = context;
        // Kept in a field so that unbind removes the same instance. Each bus event is cast to
        // ReviewRef and handled by onNewTarget.
        changeListener = given -> onNewTarget((ReviewRef) given);
        eventBus.addListener(changeListener);
        messageFormatter = new CommentHandler(services);
    }

    public CacheRequest createControls(Composite parent) {
        commitPanel = new CommitControls(services, repository, messageFormatter, context, parent);
        // Builds a fresh snapshot from the current selectionState on each call, so later
        // setSelectionState calls are seen. The path spec is passed only when there is a single
        // selection.
        commitPanel.setSelectionSupplier(() -> {
            Set<FileEntry> error = selectionState.getSelectedChanges();
            Set<FileEntry> trace = selectionState.getOtherFiles();
            FileEntry loading = (FileEntry) selectionState.getSingleSelection();
            if (loading != null) {
                return new SelectionSnapshot((Collection) error, (Collection) trace,
                        loading.getPathSpec());
            } else {
                return new SelectionSnapshot((Collection) error, (Collection) trace, null);
            }
        });
        commitPanel.setSelectionListener(() -> {
            // Panel text is copied in unless this class is writing it. Enablement is recomputed
            // either way, because it depends on the message.
            if (!updatingText) {
                syncMessageFromPanel();
            }
        updateCommitEnabled();
    });
    AmendMessageTask commitTask =
            new AmendMessageTask(this, services.getSettings(), executor, progressSink,
                   CompositeHelper.of(parent), context);
    commitPanel.setCommitRunnable(() -> commitTask.run());
    commitPanel.setAmendListener(() -> {
        if (committing) {
            return;
        }
        // Any amend toggle outside commitMessage drops the pending state; the task runs again only
        // when amend is switched on.
        pendingCommit = false;
        if (commitPanel.isAmend()) {
            commitTask.run();
        }
    });
    // Persists the push choice under the key that setSelection reads back as the default.
    commitPanel.setPushListener(() -> settings.setBoolean("std.commit.push", commitPanel.isPushSelected()));
    commitPanel.setCommitAction(() -> commitNow());
    compositeHelper = CompositeHelper.of(commitPanel.getComposite());
        return new CacheRequest(commitPanel.getRootControl(), commitPanel.getComposite());
    }

    public void setCommitListener(Runnable listener) {
        commitPanel.setCommitListener(listener);
    }

    public void setCommitTarget(ChangeAction fileChanges) {
        commitPanel.setTarget(fileChanges);
    }

    public void refresh() {
        commitPanel.refresh();
    }

    public void installFocusListener() {
        Listener listener = event -> {
            // Any event type other than FocusIn counts as losing focus. Repeated events with the
            // same state are dropped, so the panel sees only changes.
            boolean focused = event.type == SWT.FocusIn;
            if (focused == this.focused) {
                return;
            }
            this.focused = focused;
            commitPanel.setFocused(focused);
        };
        commitPanel.addFocusListener(listener);
    }

    public void setSelectionState(@NotNull SelectionEntry selectionState) {
        this.selectionState = selectionState;
        updateCommitEnabled();
        commitPanel.refresh();
    }

    public void setSelection(@Nullable SelectionEvent consumer, @Nullable PushOptions provider) {
        if (consumer != null && provider != null) {
            CommentCharProvider commit = consumer.getCommit();
            // The root switches first, because it loads the message whose blankness
            // updateCommitEnabled checks below.
            setCurrentRoot(commit);
            RefSnapshot refs = consumer.getRefs();
            PushTarget pushTarget = findMatchingCommit(commit, refs);
            String currentCommitMessage = CommitActions.getCommitMessage(commit);
            // True only when getCommitMessage returns null for this root; it goes to setMessage
            // with that text. setMessage and setPushEnabled both get false while a queued command
            // runs.
            boolean commitEnabled = currentCommitMessage == null;
            // Pushing is offered only when findMatchingCommit found a target whose ref is not a
            // remote ref.
            boolean pushEnabled = pushTarget != null && !pushTarget.ref.isRemote();
            this.pushProvider =
                    pushEnabled ? new CommitPushProvider(this, pushTarget, commit, refs, commit, provider) : null;
            commitPanel.setMessage(!commandQueue.isProcessingCommand() && commitEnabled, currentCommitMessage);
            commitPanel.setPushEnabled(!commandQueue.isProcessingCommand() && pushEnabled);
            commitPanel.setPushSelected(pushEnabled && settings.getBoolean("std.commit.push", false));
            updateCommitEnabled();
        } else {
            setCurrentRoot((CommentCharProvider) null);
            commitPanel.setMessage(false, null);
            commitPanel.setPushEnabled(false);
            updateCommitEnabled();
        }
    }

    public void unbind() {
        eventBus.removeListener(changeListener);
        selectionState = SelectionEntry.EMPTY;
    }

    public void confirmAndSetMessage(String message, boolean commit, MessageSource settings) {
        String key = "commit.std.replaceWarning";
        // The message is applied without asking when there is no current message, the stored
        // replace setting is true, or the two texts are equal. Here settings is the MessageSource
        // parameter, which shadows the field. Otherwise, on confirm, ReplaceConfirmAction saves
        // the checkbox and applies the message.
        if (currentMessage == null || settings.getBoolean("commit.std.replaceWarning", false)
                || Objects.equals(currentMessage, message)) {
            commitMessage(message, commit);
        } else {
            ConfirmationDialog dialog = new ConfirmationDialog(DialogIcon.WARNING, "commit.replaceMessage",
                    "Replace Message", "Replace the existing message?",
                    "After replacing you can find the previous message when clicking the history button.", "Replace",
                    Strings.getCancel(), true, context);
            dialog.addCheckbox("Always replace", false);
            ReplaceConfirmAction action = new ReplaceConfirmAction(this, settings, dialog, message, commit);
            dialog.open(action);
        }
    }

    public void populateHistoryMenu(HistoryMenu manager) {
        if (selectedCommit == null) {
            manager.addDisabledItem("No history available");
            return;
        }
        ChangeAction selector = createJiraSelector();
        if (selector != null) {
            manager.addItem(selector);
        }
        // Items from HistoryMenuItems save the replaced message as the root's tail (store true);
        // the entries that HistoryMenus adds after the separator do not.
        List<ChangeAction> items =
                HistoryMenuItems.createItems(repoName, s -> applyMessage(s, true), selectedCommit, services,
                        remoteHandler, executor, context);
        for (ChangeAction item : items) {
            manager.addItem(item);
        }
        manager.addSeparator();
        HistoryMenus.populate(eventBus, selectedCommit, currentMessage, manager, messageFormatter,
                s -> applyMessage(s, false));
    }

    public void setFinishListener(Runnable listener) {
        commitPanel.setFinishListener(listener);
    }

    public int getPreferredHeight() {
        return commitPanel.getPreferredHeight();
    }

    /**
     * currentMessage takes the normalized text and is marked dirty, and the panel text is set
     * quietly and marked synced. With a root and store true, the old message, stripped of
     * comments, is saved as the tail; then the raw message is stored for the root.
     */
    private void applyMessage(String message, boolean store) {
        String oldMessage = currentMessage;
        currentMessage = LineSplitter.normalizeLines(message);
        messageDirty = true;
        setMessageQuietly(message);
        commitPanel.markMessageSynced();
        if (selectedCommit != null) {
            if (oldMessage != null && store) {
                String obsolete = messageFormatter.stripComments(oldMessage);
                eventBus.setMessageTail(selectedCommit, obsolete);
            }
            eventBus.storeMessage(selectedCommit, message);
        }
    }

    /**
     * Applies the message and saves the old one. It then calls setBusy(amend) with committing
     * raised, so the amend listener ignores that call, and finally marks the commit pending.
     */
    final void commitMessage(String message, boolean amend) {
        applyMessage(message, true);
        committing = true;
        try {
            commitPanel.setBusy(amend);
        } finally {
            committing = false;
        }
        pendingCommit = true;
    }

    private void updateCommitEnabled() {
        // All of these must hold: a git context, no queued command running, a root and a non-blank
        // message, plus something to commit. Example: with a root and a message but no selected
        // changes and no other files, the button is enabled only if the root is in MERGE state or
        // allowEmptyCommitProp is true.
        boolean enabled =
                gitContext != null && !commandQueue.isProcessingCommand() && selectedCommit != null &&
                        !LineSplitter.isBlank(currentMessage) &&
                        (selectionState.getSelectedChanges().size() > 0 ||
                                selectionState.getOtherFiles().size() > 0 ||
                                selectedCommit.state() == RepoState.MERGE || CommitActions.allowEmptyCommitProp.getValue());
        commitPanel.setCommitEnabled(enabled);
    }

    private void commitNow() {
        // Normalizing can give null, and that, like a missing root, ends the attempt silently.
        String message = LineSplitter.normalize(currentMessage);
        if (selectedCommit == null || message == null) {
            return;
        }
        // Conflicts stop the commit with an error. Otherwise comment handling may rewrite the
        // message and then passes the result to chooseCommitScope.
        if (hasConflicts()) {
            ErrorReporter.report("sgCommitNotPossibleWithConflicts", "Commit",
                    "Committing is not possible because you have unmerged files.",
                    "You have to resolve conflicts in your working tree before committing.", false, context);
        } else {
            messageFormatter.handleComments(message, context,
                    newMessage -> chooseCommitScope(newMessage, selectedCommit));
        }
    }

    private boolean hasConflicts() {
        // With no explicit selection, every item is scanned for UNMERGED status; with a selection,
        // the state's own isConflicted answer is used.
        if (selectionState.getSelectedChanges().isEmpty()) {
            for (FileEntry se : selectionState.getAllItems()) {
                if (se.getStatus() == ConflictStatus.UNMERGED) {
                    return true;
                }
            }
            return false;
        }
        return selectionState.isConflicted();
    }

    private void chooseCommitScope(String message, CommentCharProvider selectedCommit) {
        if (selectionState.getSelectedChanges().size() > 0) {
            runCommit(List.of(), message, selectedCommit);
        } else {
            // Matches files that are conflicted or modified on either side. It is applied
            // separately to working-tree and index changes, and the index matches are kept in
            // order in a set.
            ChangeFilter filter = (status, firstStatus, secondStatus) -> ConflictStatus.isConflicted(status) ||
                    FileStatus.isModified(firstStatus) || FileStatus.isModified(secondStatus);
            Collection<FileEntry> records = selectionState.filter(filter, ChangeKind.WORKING);
            Set<FileEntry> stagedRecords = new LinkedHashSet<>(selectionState.filter(filter, ChangeKind.INDEX));
            Set<FileEntry> otherRecords = selectionState.getOtherFiles();
            // A root with two or more parents is a merge; when there are also no other files, the
            // user must confirm an empty commit.
            boolean mergeCommit = selectedCommit.getParents().size() >= 2;
            if (otherRecords.isEmpty() && mergeCommit) {
                Runnable callback = () -> runCommit(List.of(), message, selectedCommit);
                CommitActions.confirmEmptyCommit(true, callback, context);
            } else if (records.isEmpty()) {
                runCommit(otherRecords, message, selectedCommit);
            } else if (records.size() == 1 && Sorting.difference(otherRecords, stagedRecords).size() > 0) {
                ChoiceDialog dialog =
                        new ChoiceDialog("sgCommitSingleOrAllWorkingTreeChanges", DialogIcon.QUESTION,
                                "What do you want to commit?",
                                "You either can commit the single selected file or all (visible) changed files.",
                                "Commit File", "Commit All Changes", true, false, context);
                dialog.show(new CommitScopeAction(this, stagedRecords, message, selectedCommit, otherRecords));
            } else {
                runCommit(stagedRecords, message, selectedCommit);
            }
        }
    }

    void runCommit(Collection<FileEntry> records, String message, CommentCharProvider selectedCommit) {
        final ObjectId head = selectedCommit.getHead();
        // An amend with a known head first goes through SessionRunner.guard on a new TaskQueue,
        // with confirmCommit passed as its callback. A null head or a non-amend commit goes
        // straight to confirmation.
        if (commitPanel.isAmend() && head != null) {
            final AppContext app = services.getBranchSource();
            SessionRunner.guard(selectedCommit, new TaskQueue(app.getExecutor(), app, context), head, "Amend",
                                () -> confirmCommit(records, message, selectedCommit));
        } else {
            confirmCommit(records, message, selectedCommit);
        }
    }

    private void confirmCommit(Collection<FileEntry> records, String message, CommentCharProvider selectedCommit) {
        new CommitConfirmation(services, services.getSettings(), progressSink, executor,
                compositeHelper, context).confirm(selectedCommit, () -> executeCommit(records, message, selectedCommit));
    }

    private void executeCommit(Collection<FileEntry> records, String message, CommentCharProvider selectedCommit) {
        boolean amend = commitPanel.isAmend();
        boolean allowEmpty = false;
        boolean noSymlinks = false;
        boolean validateCommit = false;
        boolean smallerCommit = false;
        Pusher pusher;
        // The pusher is made before committing. If push is selected and createPusher returns null,
        // the method returns and no commit runs.
        if (commitPanel.isPushSelected() && pushProvider != null) {
            pusher = pushProvider.createPusher();
            if (pusher == null) {
                return;
            }
        } else {
            pusher = null;
        }
        Consumer<ObjectId> success = q -> {
            // The panel may be disposed by the time the commit finishes; in that case neither the
            // busy state nor the push is touched.
            if (commitPanel.getComposite().isDisposed()) {
                return;
            }
            commitPanel.setBusy(false);
            if (pusher != null) {
                pusher.push(q);
            }
        };
        RebaseState rebaseState = selectedCommit.getRebaseState();
        // Only a split rebase supplies a previous message to the Trailer.
        String prevMessage = rebaseState != null && rebaseState.getType() == RebaseType.split
                ? rebaseState.getMessage() : null;
        CommitActions.confirmGitFlowCommit(Set.of(selectedCommit), context, () -> {
            // Inside the git-flow confirmation callback, telemetry is recorded before the commit
            // starts.
            remoteHandler.record(repoName);
            Trailer trailer = new Trailer(message, prevMessage, eventBus);
            commitRunner.commit(records, selectedCommit, trailer, amend, allowEmpty, noSymlinks, validateCommit,
                    smallerCommit, success);
        });
    }

    private void syncMessageFromPanel() {
        String panelMessage = commitPanel.getMessage();
        // Equal text means nothing changed. An edit is applied without saving the old message as
        // the tail, and an edit made while a commit is pending in amend mode clears the busy
        // state.
        if (Objects.equals(panelMessage, currentMessage)) {
            return;
        }
        applyMessage(panelMessage, false);
        if (pendingCommit && commitPanel.isAmend()) {
            commitPanel.setBusy(false);
        }
    }

    @Nullable
    private ChangeAction createJiraSelector() {
        if (selectedCommit == null) {
            return null;
        }
        // The lookup result for the root's repository is cast to JiraProject; with no project
        // there is no menu entry.
        JiraProject project = (JiraProject) Lookups.find(selectedCommit.getRepoRef()).value;
        if (project == null) {
            return null;
        }
        LogSource repo = services.getLogSource();
        JiraSelectorModel model = JiraSelectorModel.create(project.getKey(), project.getName(), repo, context);
        return new JiraSelector(this, Strings.localize("Select from JIRA"), model);
    }

    private void setCurrentRoot(@Nullable CommentCharProvider commit) {
        Hook.checkThread();
        // Roots are compared by identity, so passing the same root again changes nothing.
        if (commit == selectedCommit) {
            return;
        }
        CommentCharProvider lastRoot = selectedCommit;
        selectedCommit = commit;
        log.debug("root changed " + lastRoot + " -> " + commit);
        messageFormatter.updateFilter(commit);
        // The old root's message is saved, before the new root's message is loaded, only if it was
        // changed.
        if (lastRoot != null && messageDirty) {
            eventBus.storeMessage(lastRoot, currentMessage);
        }
        // With no new root, currentMessage and the panel text keep their old values.
        if (commit == null) {
            return;
        }
        String messages = CommitMessages.getMessage(commit, eventBus);
        currentMessage = LineSplitter.cleanLines(messages);
        // A freshly loaded message is clean, so switching away again does not save it back.
        messageDirty = false;
        setMessageQuietly(currentMessage);
    }

    private void onNewTarget(@NotNull ReviewRef newRef) {
        // Runs later through Hook with the panel composite. Only a ref matching the current root
        // reloads that root's stored message. An unchanged message leaves the panel alone; a
        // changed one replaces any unsaved edit and clears the dirty flag.
        Hook.runLater(() -> {
            if (selectedCommit != null && FileLocation.matches(selectedCommit, newRef)) {
                String messages = CommitMessages.getMessage(selectedCommit, eventBus);
                String newMessage = LineSplitter.cleanLines(messages);
                if (Objects.equals(newMessage, currentMessage)) {
                    return;
                }
                currentMessage = newMessage;
                messageDirty = false;
                setMessageQuietly(newMessage);
            }
        }, commitPanel.getComposite());
    }

    private void setMessageQuietly(@Nullable String message) {
        updatingText = true;
        try {
            commitPanel.setMessageText(LineSplitter.normalizeLines(message));
        } finally {
            updatingText = false;
        }
    }

    @Nullable
    static RefEntry resolveSource(@NotNull RefName sourceRef, @NotNull CommentCharProvider selectedCommit,
                                  @NotNull RefSnapshot refs, @Nullable RefEntry entry, @NotNull DialogResultHandler context) {
        // A known entry is returned as is. Otherwise the source ref is looked up in the snapshot,
        // and null means the branch is not there.
        if (entry != null) {
            return entry;
        }
        ResolveResult result = CommitPushProvider.resolve(sourceRef, selectedCommit, refs, null, context);
        return result == null ? null : result.getEntry();
    }

    @Nullable
    private static PushTarget findMatchingCommit(@NotNull CommentCharProvider commit, @Nullable RefSnapshot refs) {
        if (refs == null) {
            return null;
        }
        RepoState commitType = commit.state();
        // Only CLEAN and MERGE roots can push.
        if (commitType != RepoState.CLEAN && commitType != RepoState.MERGE) {
            return null;
        }
        RefName headRef = refs.getHead();
        RefMatch found = RefMatch.find(commit.getRepoRef(), refs, headRef);
        if (found == null) {
            // With no match for HEAD, HEAD is pushed as a new branch with no entry.
            return new PushTarget(headRef, null, true);
        }
        RefEntry entry = found.getEntry();
        RefName actualRef = found.getName();
        if (entry == null || actualRef == null) {
            return null;
        }
        RefName expectedID = entry.getRefName();
        // Returns the snapshot entry whose ref name equals the matched entry's, as an existing
        // branch; if none matches, there is no push.
        for (RefEntry entry2 : (Collection<RefEntry>) refs.getEntriesByRef().values()) {
            if (expectedID.equals(entry2.getRefName())) {
                return new PushTarget(headRef, entry2, false);
            }
        }
        return null;
    }
}
