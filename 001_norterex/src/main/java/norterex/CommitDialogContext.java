package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Services that a commit dialog and its message panel draw on.
 */
public interface CommitDialogContext extends RepositoryModels {
	@NotNull
	CommitFactory getCommitFactory();
	
	@NotNull
	ThemeSource getThemeSource();
	
	@NotNull
	LogSource getLogSource();
	
	@NotNull
	AppContext getBranchSource();
	
	@NotNull
	CommitMessageProvider getStatusSource();
	
	@NotNull
	Settings getSettings();

	/** Tells the lines of a commit message that git treats as comments. */
	@NotNull
	java.util.function.Predicate<String> getCommentFilter();
}
