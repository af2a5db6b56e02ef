package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Asks which of the left and which of the right refs or commits an external tool is invoked on. */
final class PairSelectionDialog extends WizardPage {

    @NotNull
    private final List<CompareItem> leftItems;
    @NotNull
    private final List<CompareItem> rightItems;
    private ItemSelector left;
    private ItemSelector right;
    private CompareItem leftSelected;
    private CompareItem rightSelected;

    PairSelectionDialog(@NotNull List<CompareItem> leftItems, @NotNull List<CompareItem> rightItems, @NotNull DialogResultHandler resultHandler) {
        // The page is resizable. The id string is passed on as is.
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, "sgBranchBrowserToolSelectPair", "Select which refs or commits to use",
              "Select the two refs or commits which should be passed to the external tool.", resultHandler);
        this.leftItems = leftItems;
        this.rightItems = rightItems;
        setTitle("Select Commits");
        // The finishing button reads "Invoke".
        setNextLabel("Invoke");
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        final Composite panel = Layouts.createPanel(parent);
        // The selectors exist only once createControl has run.
        left = new Selector("First", panel);
        left.setItems(leftItems);
        right = new Selector("Second", panel);
        right.setItems(rightItems);
        GridBuilder.create(panel).add(left.getControl()).add(right.getControl());
        return panel;
    }

    @Override
    protected void onFinish() {
        // Read before super.onFinish, while the selectors still exist. The cast holds because only
        // CompareItem lists are set on them.
        leftSelected = (CompareItem) left.getSelection();
        rightSelected = (CompareItem) right.getSelection();
        super.onFinish();
    }

    @NotNull
    public CompareItem getLeftSelected() {
        // Set in onFinish; until then it holds null.
        return leftSelected;
    }

    @NotNull
    public CompareItem getRightSelected() {
        return rightSelected;
    }

    private static final class Selector extends ItemSelector {
        Selector(@NotNull String label, @NotNull Composite parent) {
            super(label, parent);
        }

        @NotNull
        @Override
        protected String getLabel(@NotNull Object item) {
            // Only CompareItems are given to these selectors, so the cast holds.
            return ((CompareItem) item).getDisplayName();
        }
    }
}
