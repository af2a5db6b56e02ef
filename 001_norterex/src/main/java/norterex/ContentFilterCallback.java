package norterex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/** Notes whether a file the commit adds or changes has a line that matches. */
class ContentFilterCallback extends MatchCollector {

    final ConfigReader reader;

    /**
     * matched is a one-element flag shared with the caller.
     */
    ContentFilterCallback(boolean[] matched, Predicate predicate, ConfigReader reader, CancelToken cancellation) {
        super(matched, predicate, cancellation);
        this.reader = reader;
    }

    @Override
    public void onChange(TreeChange change) {
        final ObjectId blobId = change.getTargetCommit();
        // Once a match is found, further changes are skipped. Deletions, entries that are not
        // files, and blobs missing from the store are never read.
        if (matched[0] || blobId == null || change.getChangeType() == ChangeKind.DELETED || change.getMode() != EntryType.FILE
            || ConfigReader.isMissing(blobId, reader)) {
            return;
        }
        // Content is read as UTF-8, and reading stops at the first matching line.
        matched[0] = ConfigReader.readContent(reader, blobId, stream -> {
            final BufferedReader lines = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                if (predicate.test(line)) {
                    return true;
                }
            }
            return false;
        });
    }
}
