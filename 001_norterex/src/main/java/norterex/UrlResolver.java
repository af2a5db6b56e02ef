package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.graphql.github.fragment.RepositoryResult;

/** Asks the server about a repository: its URL (of the endpoint's scheme) and the repository it was forked from. */
final class UrlResolver {

    @NotNull
    private final ProviderRecord record;
    @NotNull
    private final AccountQuery query;

    UrlResolver(@NotNull ProviderRecord record, @NotNull AccountQuery query) {
        this.record = record;
        this.query = query;
    }

    @NotNull
    Result resolve() throws IOException {
        // Without a repository name there is nothing to ask about; both parts of the result are
        // null.
        if (record.name() == null) {
            return new Result(null, null);
        }
        final RepositoryResult info = query.call((scope, cont) -> query.client.getRepositoryInfo(record.owner(), record.name(), cont));
        final RepositoryResult.Parent parent = info.getParent();
        // The parent's record keeps this record's account; its owner and name come from the
        // server's answer.
        return new Result(parent != null ? new ProviderRecord(record.account(), parent.getOwner().getLogin(), parent.getName()) : null,
                          AccountLister.urlOf(info, query.endpoint));
    }

    /** The parent's record (null if the repository is no fork), and the repository's URL. */
    record Result(@Nullable ProviderRecord getRecord, @Nullable ApiUrl getUrl) {
    }
}
