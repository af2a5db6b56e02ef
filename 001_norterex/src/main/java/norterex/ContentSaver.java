package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Saves the edited text of one side of a diff view: the right side into its file, the left side into the index. */
final class ContentSaver implements Resolver {

    @NotNull
    private final TextconvDiffLoader loader;
    @NotNull
    private final DiffModel model;
    @NotNull
    private final DiffSide side;

    ContentSaver(@NotNull TextconvDiffLoader loader, @NotNull DiffModel model, @NotNull DiffSide side) {
        this.loader = loader;
        this.model = model;
        this.side = side;
    }

    @Override
    public RepoTree getStore() {
        // The target is the repository and work directory of the blob contents shown in the model.
        final TreeSource source = loader.getBlobContents(model);
        return new TreeLocation(source.getRepo(), source.getWorkDir());
    }

    @Nullable
    @Override
    public KeyedValue resolve(@NotNull TrailerContext repo, @Nullable KeyedValue value) throws IOException {
        // The model's value must be a TreeDiffEntry; any other value fails the cast.
        final TreeDiffEntry entry = (TreeDiffEntry) model.getValue();
        final List<String> lines = new ArrayList<>();
        for (Object line : model.getModel().getLines()) {
            // Each line object is written as its string form.
            lines.add(String.valueOf(line));
        }
        final ContentOptions options = side.isLeft() ? entry.leftOptions : entry.rightOptions;
        final EolConversion eol = side.isLeft() ? entry.leftEol : entry.rightEol;
        // A side without settings is written as UTF-8 with LF line ends.
        final ContentOptions writeOptions = options != null ? options : ContentOptions.UTF_8;
        final EolConversion writeEol = eol != null ? eol : EolConversion.LF;
        // The left side goes through checkout and the right side through writeTo.
        if (side.isLeft()) {
            entry.source.checkout(TextLines.of(lines), writeOptions, writeEol, repo);
        } else {
            entry.source.writeTo(TextLines.of(lines), writeOptions, writeEol, repo);
        }
        // The value passes through unchanged.
        return value;
    }
}
