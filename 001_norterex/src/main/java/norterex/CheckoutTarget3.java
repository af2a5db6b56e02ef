/*
 * Wizard page for checking out a remote branch or a commit. It offers up to three radio choices:
 * check out the existing local branch, create a new local branch, or stay read-only on the commit.
 * createControl builds the widgets, picks the default choice from detachedOnly and syncState, and
 * registers them so that checkEditor validates the branch name and shows warnings as the choice
 * changes. onNext turns the selection into resultBranch, localBranchName and the flags read
 * through the getters. If the new name already exists, onNext defers to a confirmation dialog, and
 * its OverwriteConfirmAction sets overwriteConfirmed and continues through callSuperBeforeRun.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CheckoutTarget3
  extends WizardPage
  implements SettingsListener
{
  @Nullable
  private final RefName remoteBranch;
  @Nullable
  private final RefName localBranch;
  private final boolean fastForwardAllowed;
  @Nullable
  private final SyncState syncState;
  private final BranchOptions service;
  private final boolean detachedOnly;
  private RadioOption checkoutLocalOption;
  private RadioOption createBranchOption;
  private TextField branchNameField;
  private RadioOption commitOption;
  private CheckBox trackRemoteOption;
  @Nullable
  private RefName resultBranch;
  /**
   * Package-private so OverwriteConfirmAction can set it; onNext resets it to false before any
   * confirmation is asked.
   */
  boolean overwriteConfirmed;
  /**
   * Set in onNext from the track-remote checkbox: true only when that checkbox was enabled and
   * selected, and then resultBranch becomes the remote branch.
   */
  private boolean fastForwardDone;
  @Nullable
  private String localBranchName;
  private boolean behindLocal;
  
  public CheckoutTarget3(@Nullable RefName remoteBranch, @Nullable RefName localBranch, @Nullable SyncState syncState, boolean allowFastForward, boolean detachedOnly, @NotNull BranchOptions service, @NotNull DialogResultHandler resultHandler)
  {
    super(268437616, "sgCheckoutTarget", remoteBranch != null ? "Check out remote branch" : "Check out commit", remoteBranch != null ? localBranch != null ? "Checkout the local tracking branch or create and checkout a new local branch for the selected commit" : "Create and checkout a new local branch for the selected commit" : "Create and checkout a new local branch for the selected commit", com.miratra.norterex.Images.checkout(), resultHandler);
    // Preconditions: without a remote branch there can be no local branch or sync state, and a
    // sync state is given exactly when a local branch is given.
    Check.isTrue(remoteBranch != null ? true : (localBranch == null) && (syncState == null));
    Check.isTrue(syncState == null == (localBranch == null));
    
    this.remoteBranch = remoteBranch;
    this.localBranch = localBranch;
    this.fastForwardAllowed = allowFastForward;
    this.syncState = syncState;
    this.detachedOnly = detachedOnly;
    this.service = service;
    
    setHeadline(TextStyle.dialogHeadline, HeadlineIcon.remove);
    setTitle(CheckoutTexts.title());
    
    setNextLabel("Checkout");
    
    initialize();
  }
  
  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent)
  {
    Composite main = Layouts.createComposite(parent);
    
    RadioGroup checkoutGroup = new RadioGroup();
    // The existing local branch is offered only when fast-forward is disallowed or the branch is
    // behind. For example, a local branch that is ahead with fast-forward allowed gets no such
    // option, so the page defaults to creating a branch.
    if ((localBranch != null) && ((!fastForwardAllowed) || (syncState == SyncState.behind)))
    {
      String pullDescription = syncState == SyncState.behind ? " and fast-forward" : "";
      checkoutLocalOption = new RadioOption("Checkout" + pullDescription + " local branch '" + localBranch.getShortName() + "'", checkoutGroup, main);
    }
    createBranchOption = new RadioOption(Labels.decorate("Create local branch"), checkoutGroup, main);
    branchNameField = new TextField(null, main);
    branchNameField.setWidthInChars(25);
    
    String initialName;
    // Only a remote branch with no local counterpart gets the track checkbox, checked by default,
    // and a name suggested from the remote; every other case suggests from the ref "branch".
    // checkoutLocalOption needs a local branch, so it and this checkbox never appear together.
    if (remoteBranch != null) {
      if (localBranch == null)
      {
        trackRemoteOption = new CheckBox("Track remote branch", main);
        trackRemoteOption.setSelected(true);
        
        initialName = service.suggestLocalName(remoteBranch);
      }
      else
      {
        initialName = service.suggestLocalName(RefName.of("branch"));
      }
    }
    else {
      initialName = service.suggestLocalName(RefName.of("branch"));
    }
    branchNameField.setContent(service.getExistingNames(), initialName);
    // 25 is SWT.Verify: typed text is sanitized before it reaches the field
    branchNameField.getWidget().addListener(25, new Listener()
    {
      public void handleEvent(Event evt)
      {
        evt.text = BranchNameInput.sanitize(evt.text);
      }
    });
    branchNameField.selectAll();
    
    commitOption = new RadioOption("Don't create local branch (just work read-only)", checkoutGroup, main);
    // Default choice: read-only when only a detached checkout is allowed, else the local branch
    // unless it has diverged, else a new branch.
    if (detachedOnly)
    {
      commitOption.select();
    }
    else if ((checkoutLocalOption != null) && (syncState != SyncState.diverged))
    {
      checkoutLocalOption.select();
    }
    else
    {
      createBranchOption.select();
    }
    List expandedControls = new ArrayList();
    expandedControls.add(DependentControls.of(branchNameField));
    if (trackRemoteOption != null) {
      expandedControls.add(DependentControls.of(trackRemoteOption));
    }
    // The name field and, if present, the track checkbox are tied to the create-branch option;
    // onNext reads trackRemoteOption.isEnabled(), so tracking counts only while this link leaves
    // it enabled.
    DependentControls.link(createBranchOption, (DependentControl[])expandedControls.toArray(new DependentControl[0]));
    
    registerEditors(getEditorRegistry());
    if (checkoutLocalOption != null) {
      checkoutLocalOption.addChangeListener(updateListener);
    }
    createBranchOption.addChangeListener(updateListener);
    commitOption.addChangeListener(updateListener);
    if (trackRemoteOption != null) {
      trackRemoteOption.addChangeListener(updateListener);
    }
    GridLayouter baseLayout = GridLayouter.create(main);
    
    baseLayout.addIndentColumn();
    baseLayout.addSpacingColumn();
    baseLayout.addFillColumn();
    if (checkoutLocalOption != null)
    {
      baseLayout.add(checkoutLocalOption.getControl(), baseLayout.firstColumn(), 0, 1, 3, Alignment.CENTER, Alignment.FILL);
      baseLayout.nextRow();
    }
    baseLayout.add(createBranchOption.getControl(), baseLayout.firstColumn(), 0, Alignment.CENTER, Alignment.FILL);
    baseLayout.add(branchNameField.getControl(), baseLayout.secondColumn(), 2);
    if (trackRemoteOption != null)
    {
      baseLayout.nextRow();
      baseLayout.add(trackRemoteOption, baseLayout.firstColumn(), 2);
    }
    baseLayout.nextRow();
    baseLayout.add(commitOption.getControl(), baseLayout.firstColumn(), 0, 1, 3, Alignment.CENTER, Alignment.BEGIN);
    return main;
  }
  
  @Override
  public void checkEditor(@NotNull Editor editor)
    throws InvalidTokenException
  {
    String hint;
    // An empty name (getValue returning null) fails here; any other name is left to
    // service.validate, whose failure propagates to the caller.
    if (editor == branchNameField)
    {
      String localBranch = branchNameField.getValue();
      if (localBranch == null) {
        throw new InvalidTokenException("Enter the name for the local branch.");
      }
      service.validate(localBranch);
    }
    else if ((editor == checkoutLocalOption) || (editor == createBranchOption) || (editor == commitOption))
    {
      // Any radio change recomputes the warning: read-only first, then the local-branch option
      // when diverged or ahead; every other case passes null, which clears an earlier warning.
      hint = null;
      if (commitOption.isSelected())
      {
        hint = "Be careful when checking out a commit instead of a local branch: commits on top of a commit can get lost easily.";
      }
      else if (checkoutLocalOption != null)
      {
        if (checkoutLocalOption.isSelected()) {
          if (syncState == SyncState.diverged) {
            hint = "Local and remote branch are diverged. The checkout will end up at a different commit.";
          } else if (syncState == SyncState.ahead) {
            hint = "Local branch is ahead of remote branch. The checkout will end up at a more recent commit.";
          }
        }
      }
      setWarning(hint);
    }
  }
  
  @Override
  protected void doValidate()
  {
    // Focuses the name field whenever the create-branch option is enabled, whichever option is
    // selected.
    if (createBranchOption.isEnabled()) {
      branchNameField.focus();
    }
  }
  
  @Override
  protected void onNext()
  {
    resultBranch = null;
    // A name is recorded only when create-branch is selected; null here means the local-branch or
    // read-only choice.
    localBranchName = (createBranchOption.isSelected() ? branchNameField.getValue() : null);
    if (trackRemoteOption != null)
    {
      fastForwardDone = (trackRemoteOption.isEnabled()) && (trackRemoteOption.isSelected());
      if (fastForwardDone) {
        resultBranch = remoteBranch;
      }
    }
    overwriteConfirmed = false;
    // The local branch needs no name check; behindLocal records the fast-forward case that the
    // option label announced.
    if ((checkoutLocalOption != null) && (checkoutLocalOption.isSelected()))
    {
      resultBranch = localBranch;
      behindLocal = (syncState == SyncState.behind);
      super.onNext();
    }
    else if (localBranchName == null)
    {
      // With no new name this is the read-only choice, which continues without further checks.
      super.onNext();
    }
    else
    {
      try
      {
        // ensureNotExisting signals an existing name by throwing. Instead of failing, the user is
        // asked whether to overwrite, and Next then continues only from
        // OverwriteConfirmAction.onConfirm, with overwriteConfirmed set.
        service.ensureNotExisting(localBranchName);
        super.onNext();
      }
      catch (InvalidTokenException e)
      {
        ConfirmationDialog confirmationDialog = new ConfirmationDialog("sgCheckoutTargetAlreadyExistsOverwrite", CheckoutTexts.title(), BranchOverwriteTexts.message(localBranchName), BranchOverwriteTexts.overwriteButton(), BranchOverwriteTexts.cancelButton(), true, getShell());
        
        confirmationDialog.open(new OverwriteConfirmAction(this));
      }
    }
  }
  
  @Nullable
  public RefName getResultBranch()
  {
    return resultBranch;
  }
  
  @Nullable
  public RefName getLocalBranch()
  {
    // Null unless create-branch was selected at the last Next.
    return localBranchName != null ? RefName.ofBranch(localBranchName) : null;
  }
  
  public boolean isBehindLocal()
  {
    return behindLocal;
  }
  
  public boolean isOverwriteConfirmed()
  {
    return overwriteConfirmed;
  }
  
  public boolean isFastForwardDone()
  {
    return fastForwardDone;
  }
  
  private void registerEditors(EditorRegistry registry)
  {
    if (checkoutLocalOption != null) {
      registry.registerCheckingEditor(checkoutLocalOption, this);
    }
    registry.registerCheckingEditor(createBranchOption, this);
    registry.registerCheckingEditor(commitOption, this);
    registry.registerCheckingEditor(branchNameField, this);
  }
  
  /**
   * Lets OverwriteConfirmAction run the base Next step directly, skipping this class's checks,
   * which have already run.
   */
  void callSuperBeforeRun()
  {
    super.onNext();
  }
}
