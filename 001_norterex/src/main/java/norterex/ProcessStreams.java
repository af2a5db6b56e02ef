package norterex;

import java.io.InputStream;
import java.io.OutputStream;

/** Where a process's output goes and where its input comes from. */
public interface ProcessStreams {

    /**
     * One process's streams, seen from the caller's side.
     */
    OutputStream stdout();

    OutputStream stderr();

    InputStream stdin();
}
