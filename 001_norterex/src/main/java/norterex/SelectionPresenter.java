/*
 * Presents the tree for the current review reference and keeps its selection in step with a
 * SelectionStore and a ChangeListener3. update passes each new TreeData to TreeUpdater, which
 * reports finished selections through onChange. onChange notifies the listener, shows the
 * selection and stores it under its reference. Change events from the listener replay the current
 * selection later through Hook.runLater and refresh the tree.
 */
package norterex;

import java.util.Collections;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectionPresenter extends TreePresenter {
    private final RepositoryProvider repository;
    @NotNull private final ObjectCache listeners = new ObjectCache();
    @NotNull private final ChangeListener3 listener;
    @NotNull private final SelectionStore dispatcher;
    @NotNull private final Consumer onChange;

    /**
     * Updater returned by the last update and handed back to the next one; cleared whenever there
     * is nothing to show.
     */
    @Nullable private TreeUpdater current;

    public static SelectionPresenter create(@NotNull RepositoryProvider repository2, @NotNull TreeRenderer renderer, @Nullable TreeFilter filter, @NotNull TreeOwner owner,
                                            @NotNull ChangeListener3 listener, @NotNull TreeDragHandler dragger, @NotNull SelectionStore dispatcher) {
        return new SelectionPresenter(owner, repository2, renderer, filter, listener, dragger, dispatcher);
    }

    @Override
    public boolean isVisible(@Nullable TreeSelection r) {
        // Every selection, null included, counts as visible.
        return true;
    }

    public void update(@Nullable ReviewRef repo, @Nullable TreeData source) {
        // A null repo clears the view but leaves the store untouched; a null source also stores
        // null for that repo.
        if (repo == null) {
            setSelection(null);
            current = null;
            return;
        }

        if (source == null) {
            dispatcher.put(repo, null);
            setSelection(null);
            current = null;
            return;
        }

        boolean validUpdate = source.isValid();
        // The stored selection for repo is given to TreeUpdater as its reference.
        TreeSelection reference = dispatcher.get(repo);
        current = TreeUpdater.update(repo, this, listener, repository.getRepository(), listeners, current, reference, onChange, source.getEntries(), source.getBaseRef(), source.getTargetRef(), source.getOptions(), validUpdate);
    }

    private SelectionPresenter(@NotNull TreeOwner owner, @NotNull RepositoryProvider repository,
                               @NotNull TreeRenderer renderer, @Nullable TreeFilter filter,
                               @NotNull ChangeListener3 listener, @NotNull TreeDragHandler dragger,
                               @NotNull SelectionStore dispatcher) {
        super(owner, renderer, filter, dragger);
        this.repository = repository;
        this.listener = listener;
        this.dispatcher = dispatcher;

        onChange = (Consumer<TreeSelection>) r -> {
            listener.notifyChanged(r);
            setSelection(r);
            dispatcher.put(r.getRef(), r);
        };

        listener.addChangeListener(evt -> {
            // The selection is captured when the event arrives. Nothing is scheduled when no
            // selection exists.
            TreeSelection n = getSelection();
            if (n != null) {
                Hook.runLater(() -> {
                    listener.notifyChanged(n);
                    refresh();
                }, this);
            }
        });
    }

    public void setup(ViewSettings gitc, final DiffContext context, FileSystemRoot file) {
        // Only a FileNode gets children, namely itself as the single child, when show-all is on or
        // its entry is modified. Show-all is read from ViewSettings.INSTANCE, while the gitc
        // argument goes only to the TreeBuilder.
        setChildrenProvider((ChildrenProvider) na -> {
            if (!(na instanceof FileNode)) return null;
            FileNode item = (FileNode) na;
            return ViewSettings.INSTANCE.isShowAll() || item.getEntry().isModified() ?
                    Collections.singletonList(item) : null;
        });
        setTreeBuilder(new TreeBuilder(gitc, context, file));
    }
}
