/*
 * Callbacks for one file population run, posted on the scheduler: start, a progress count, and the
 * final file changes with their modifications.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Listener to changes fetcher.
 */
public interface PopulateListener {

	void onStart();

	void onProgress(int value);

	void onResult(@NotNull
				  List<FileChange> fileChange, @NotNull
				  List<Modification> modification);
}
