/*
 * Turns each standard output line of a `git ls-files` run into a parsed entry and appends it to
 * the caller's list; it ignores every other event.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FileListCollector implements ProcessOutputListener {

    /**
     * The caller owns this list and reads it after execute returns; entries keep output order.
     */
    final List files;
    final LsFilesCommand command;

    FileListCollector(LsFilesCommand command, List files) {
        this.command = command;
        this.files = files;
    }

    @Override
    public void showExecutedCommand(@Nullable Path workDir, @NotNull List command) {
    }

    @Override
    public void onInfo(@NotNull String line) {
    }

    @Override
    public void onOutput(@NotNull String line) {
        // Each line becomes one entry via UrlBuilder.parse, with no filtering of blank or
        // duplicate lines.
        files.add(UrlBuilder.parse(line));
    }

    @Override
    public void onError(@NotNull String line) {
    }

    @Override
    public void onFinished() {
    }
}
