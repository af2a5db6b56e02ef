package com.miratra.norterex;

import java.util.concurrent.Executor;

import norterex.ActivationManager;
import norterex.AppContext;
import norterex.DialogResultHandler;
import norterex.GitExecutable;
import norterex.RepoFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the log graphs of the program's repositories use: the program's services, its git, the watch of the repositories
 * and the licence manager of the program's context.
 */
public final class RepositoryContext {

    @NotNull
    private final AppContext context;

    public RepositoryContext(@NotNull AppContext context) {
        this.context = context;
    }

    /** The program's context. */
    @NotNull
    public AppContext getContext() {
        return context;
    }

    /** Runs background work. */
    @NotNull
    public Executor getServices() {
        return context.getExecutor();
    }

    /** Opens and watches the repositories. */
    @NotNull
    public AppContext getMonitorService() {
        return context;
    }

    /** Whether only changes of a repository's refs count for its log graph (not those of its working tree alone). */
    public boolean getMonitorSettings() {
        // Always true, so changes to a working tree alone never refresh a log graph.
        return true;
    }

    /** Null before the licence check. */
    @Nullable
    public ActivationManager getLicenseManager() {
        // Stays null until Application's licence check sets the manager on the context.
        return context.getLicenseManager();
    }

    /** Opens repositories with the settings of the program's git. */
    @NotNull
    public RepoFactory getGitSettings() {
        // Builds a new factory on each call from the repository config of the program's git.
        return RepoFactory.create(context.getGitExecutable().getRepoConfig());
    }

    /** The git that runs the commands of a log graph's refreshes, asking for credentials through the handler. */
    @NotNull
    public GitExecutable createCredentialsProvider(boolean interactive, @NotNull DialogResultHandler uiContext) {
        return context.getGitExecutable();
    }
}
