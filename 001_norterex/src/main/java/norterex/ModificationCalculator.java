/*
 * Computes the modification list for a set of resolved file changes. It calls the progress
 * listener once per step and takes a cancel token.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ModificationCalculator {
	List<Modification> calculate( @NotNull List<FileChange> files,  @NotNull RepoSession repo, @NotNull CommitModel model, @NotNull ProgressListener progressListener,
												  @NotNull CancelToken monitor) throws IOException, MissingCredentialException, GitException;
}
