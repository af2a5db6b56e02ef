package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A header above a view: what the subclass builds for the view's state, then who wrote what it shows (avatar, name and e-mail,
 * time). {@link #refresh()} builds it anew when the subclass finds its state changed; the view listener hears of it.
 */
public abstract class BaseView {

    @NotNull
    protected final GravatarCache gravatarCache;
    @NotNull
    protected final ActionContext context;
    @NotNull
    private final Runnable viewListener;
    @NotNull
    private final String emptyText;
    @NotNull
    private final Composite control;
    @Nullable
    private Composite content;

    protected BaseView(@NotNull GravatarCache gravatarCache, @NotNull ActionContext context, @NotNull Runnable viewListener,
                       @NotNull String emptyText, @NotNull Composite parent) {
        this.gravatarCache = gravatarCache;
        this.context = context;
        this.viewListener = viewListener;
        this.emptyText = emptyText;
        // FillLayout, since the control holds one content composite at a time.
        control = new Composite(parent, SWT.NONE);
        control.setLayout(new FillLayout());
        // A loaded avatar forces a rebuild so its image shows.
        gravatarCache.addUpdateListener(control, () -> refresh(true));
    }

    @NotNull
    public Composite getControl() {
        return control;
    }

    /** Builds the header into the parent; null (building nothing) if what it shows is unchanged and no update is forced. */
    @Nullable
    protected abstract BlameHeaderContent buildView(@NotNull HeaderState state, boolean forceUpdate, @NotNull Composite parent);

    public void refresh() {
        refresh(false);
    }

    private void refresh(boolean forceUpdate) {
        // The header is built into a new composite while the old one stays shown. The new one is
        // disposed if nothing changed.
        final Composite next = new Composite(control, SWT.NONE);
        final StringBuilder text = new StringBuilder();
        // An array, so the anonymous state can update the last added control for setSpan.
        final Control[] last = new Control[1];
        final HeaderState state = new HeaderState() {
            @Override
            public void append(@NotNull String value) {
                text.append(value);
            }

            @Override
            public void appendBold(@NotNull String value) {
                // All text goes into one label, so bold text is appended plain.
                text.append(value);
            }

            @Override
            public void appendLineBreaks(int count) {
                text.append("\n".repeat(count));
            }

            @Override
            public void setName(@NotNull String name) {
                next.setData("name", name);
            }

            @Override
            public void setText(@NotNull String value) {
                // Replaces everything appended so far.
                text.setLength(0);
                text.append(value);
            }

            @Override
            public void apply(@NotNull String location) {
                text.append(location);
            }

            @Override
            public void addControl(@NotNull Control added) {
                last[0] = added;
            }

            @Override
            public void setSpan(int columns) {
                if (last[0] != null) {
                    last[0].setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, columns, 1));
                }
            }
        };
        // Forced when nothing is shown yet, so the first refresh always builds.
        final BlameHeaderContent header = buildView(state, forceUpdate || content == null, next);
        if (header == null) {
            next.dispose();
            return;
        }
        HeaderFactory.createLabel(text.toString(), next, "details").setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The author row is only added with a name. A missing time gives an empty label, keeping
        // three cells.
        if (header.name != null) {
            final Label author = HeaderFactory.createLabel(header.name + (header.email != null ? " <" + header.email + ">" : ""), next, "author");
            author.setImage(gravatarCache.getImage(header.name, header.email, GravatarCache.smallAvatarSize));
            author.setBackground(header.colors);
            HeaderFactory.createLabel(header.time != null ? header.time : "", next, "time");
        }
        // One column per child puts all cells on one row. This is set after all children exist.
        next.setLayout(new GridLayout(next.getChildren().length, false));
        // The old content is disposed only once the new one is complete.
        if (content != null) {
            content.dispose();
        }
        content = next;
        // Lays out all descendants, since the new composite's children are not laid out yet.
        control.layout(true, true);
        // The listener hears only of rebuilt headers, not of unchanged ones.
        viewListener.run();
    }

    /** Shows the commit (its id, the refs on it, the file's path and the message's first line); without one, that nothing is shown. */
    protected void showDetails(@Nullable UrlBuilder path, @Nullable ObjectId commit, @Nullable String message, @Nullable List<RefName> refs,
                               @NotNull HeaderState state) {
        if (commit == null) {
            state.append(emptyText);
            return;
        }
        state.appendBold(" " + ObjectIds.shortName(commit));
        if (refs != null && !refs.isEmpty()) {
            state.append(" (" + String.join(", ", refs.stream().map(RefName::getShortName).toList()) + ")");
        }
        // Only the message's first line is shown. A null or empty message leaves nothing after the
        // colon.
        state.append(" " + path + ": " + (message != null ? message.lines().findFirst().orElse("") : ""));
    }
}
