package norterex;

import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** How the hosting services' repository listers reach their servers. */
public interface HostingContext {

    /** Sends a GET request with the headers to the URL; any status is answered. */
    @NotNull
    FetchContext.Reply get(@NotNull String url, @NotNull Map<String, String> headers) throws IOException;
}
