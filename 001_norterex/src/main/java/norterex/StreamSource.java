/*
 * Opens an InputStream over content; every caller shown closes it.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

interface StreamSource {
  InputStream openStream() throws IOException;
}
