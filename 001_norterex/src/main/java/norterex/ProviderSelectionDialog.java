package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks which of several accounts of a hosting provider to use for a repository (the first one unless chosen). */
final class ProviderSelectionDialog extends DialogHandle {

    @NotNull
    private final ApiUrl url;
    @NotNull
    private final String providerName;
    @NotNull
    private final List<ConfigurableSite> candidates;
    private final boolean remembered;
    @Nullable
    private org.eclipse.swt.widgets.List list;
    /** The chosen account, once confirmed. */
    @Nullable
    ConfigurableSite selectedProvider;

    ProviderSelectionDialog(@NotNull ApiUrl url, @NotNull String providerName, @NotNull List<ConfigurableSite> candidates, boolean remembered,
                            @NotNull DialogResultHandler handler) {
        super(0, "sgHostingProviderSelect", handler);
        this.url = url;
        this.providerName = providerName;
        this.candidates = candidates;
        this.remembered = remembered;
        setTitle("Hosting Providers");
    }

    @Override
    protected void createContents(@NotNull Shell shell) {
        final Composite content = Layouts.createComposite(shell);
        final Composite form = Layouts.createComposite(content);
        final FormLayout layout = FormLayout.create(form);
        // The note about remembering is only added when the choice is kept for the repository.
        layout.addControl(LabelFactory.create("Which " + providerName + " account should be used for " + url.toUrlString(false) + "?"
                                              + (remembered ? "\nThe choice is remembered for the repository." : ""),
                                              Hook.getFonts().getPrimaryFont(), 400, form));
        list = new org.eclipse.swt.widgets.List(form, SWT.SINGLE | SWT.BORDER);
        // Rows follow the candidates' order, so a selection index is also a candidates index.
        candidates.forEach(candidate -> list.add(candidate.getName()));
        // The first account is preselected, so confirming without a choice takes it. Candidates
        // must not be empty, or get(0) throws.
        list.select(0);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        final ButtonBarBuilder buttons = new ButtonBarBuilder(content);
        // OK is the default button, so Enter confirms the preselected account.
        setDefaultButton(buttons.addButton(new ResultAction(this, "OK", 0), ButtonRole.AFFIRMATION));
        buttons.addButton(new ResultAction(this, Strings.getCancel(), CANCEL), ButtonRole.CANCEL);
        DialogLayout.arrange(form, buttons.build(), content);
    }

    @Override
    protected void onConfirm() {
        // getSelectionIndex is -1 with nothing selected; that, and a list never created, fall back
        // to the first candidate.
        selectedProvider = candidates.get(list != null ? Math.max(0, list.getSelectionIndex()) : 0);
    }
}
