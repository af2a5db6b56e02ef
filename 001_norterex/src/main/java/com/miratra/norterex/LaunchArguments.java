package com.miratra.norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import norterex.AppPaths;
import norterex.LaunchCommand;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The command line: {@code [--settings-dir <dir>] [<repository>] | log [<dir> [<revision>]] | blame <file> | deepgit <dir>}.
 */
public final class LaunchArguments {

    public static final String USAGE = "usage: norterex [--settings-dir <dir>] [<repository> | log [<dir> [<revision>]] | blame <file> | deepgit <dir>]";

    @NotNull
    private final LaunchCommand command;
    @Nullable
    private final String directory;
    @Nullable
    private final String revision;

    private LaunchArguments(@NotNull LaunchCommand command, @Nullable String directory, @Nullable String revision) {
        this.command = command;
        this.directory = directory;
        this.revision = revision;
    }

    /** Parses the arguments; {@code --settings-dir} sets the system property {@value AppPaths#SETTINGS_DIR_PROPERTY}. */
    @NotNull
    public static LaunchArguments parse(@NotNull String... args) {
        // The words that are not options, in their order.
        final List<String> words = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            final String arg = args[i];
            // May appear anywhere. It takes the next argument as the folder even if that starts
            // with "--".
            if (arg.equals("--settings-dir")) {
                if (i + 1 >= args.length) {
                    throw new IllegalArgumentException("--settings-dir needs a directory\n" + USAGE);
                }
                // A side effect of parsing, so it applies before any settings are read. The path
                // is made absolute against the working directory.
                System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, Path.of(args[++i]).toAbsolutePath().toString());
            } else if (arg.startsWith("--")) {
                throw new IllegalArgumentException("unknown option " + arg + "\n" + USAGE);
            } else {
                words.add(arg);
            }
        }

        // No words: open with no folder; main then uses the working directory.
        if (words.isEmpty()) {
            return new LaunchArguments(LaunchCommand.open, null, null);
        }
        // A first word that isn't a command name is a repository path, and it must stand alone.
        final LaunchCommand command = LaunchCommand.fromName(words.getFirst());
        if (command == null) {
            if (words.size() > 1) {
                throw new IllegalArgumentException("too many arguments\n" + USAGE);
            }
            return new LaunchArguments(LaunchCommand.open, absolute(words.getFirst()), null);
        }

        // The counts include the command word. Log takes 1 to 3 words (log, log dir, log dir
        // revision); the others take exactly 2, e.g. "blame a.txt".
        final int min = command == LaunchCommand.log ? 1 : 2;
        final int max = command == LaunchCommand.log ? 3 : 2;
        if (words.size() < min || words.size() > max) {
            throw new IllegalArgumentException("wrong number of arguments for " + words.getFirst() + "\n" + USAGE);
        }
        // The path is made absolute, but the revision is kept exactly as given.
        final String directory = words.size() > 1 ? absolute(words.get(1)) : null;
        final String revision = words.size() > 2 ? words.get(2) : null;
        return new LaunchArguments(command, directory, revision);
    }

    @NotNull
    public LaunchCommand getCommand() {
        return command;
    }

    /** The repository folder (or the file for {@code blame}) as an absolute path; null if none was given. */
    @Nullable
    public String getDirectory() {
        return directory;
    }

    @Nullable
    public String getRevision() {
        return revision;
    }

    @NotNull
    private static String absolute(@NotNull String path) {
        // Example: "../x" in /work/r gives "/work/x".
        return Path.of(path).toAbsolutePath().normalize().toString();
    }
}
