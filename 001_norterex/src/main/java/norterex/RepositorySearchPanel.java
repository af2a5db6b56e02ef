package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The search field above the repository list, and the link for what the typed text offers (e.g. add or initialize
 * the repository at that path), which runs {@link #linkAction}.
 */
public class RepositorySearchPanel {

    @NotNull
    final Text searchField;
    @NotNull
    final Link actionLink;
    @Nullable
    Runnable linkAction;

    public RepositorySearchPanel(@NotNull Composite parent) {
        final Composite panel = new Composite(parent, SWT.NONE);
        // Two columns: the search field, then the action link.
        panel.setLayout(new GridLayout(2, false));
        searchField = new Text(panel, SWT.SEARCH | SWT.ICON_CANCEL);
        searchField.setMessage("Search or enter a path");
        // The field takes all spare width; the link only needs its text's width.
        searchField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        actionLink = new Link(panel, SWT.NONE);
        // Hidden until the typed text offers an action.
        actionLink.setVisible(false);
        actionLink.addListener(SWT.Selection, e -> {
            // Without an action set, a click on the link does nothing.
            if (linkAction != null) {
                linkAction.run();
            }
        });
    }
}
