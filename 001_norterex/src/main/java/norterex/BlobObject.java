/*
 * Holds a blob's bytes either in memory or behind a stream source, and hands them to a
 * caller-supplied consumer. The constructor requires exactly one of content and source. read runs
 * the release hook, then serves from the array if present, otherwise from a buffered stream. Any
 * IOException becomes a StoreException.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlobObject extends GitObject {
  private final long position;
  private final @NotNull ReleaseHook loader;
  private final @Nullable byte[] content;
  private @Nullable StreamSource source;

  public BlobObject(
      @NotNull ObjectId id,
      long position,
      @Nullable byte[] content,
      @Nullable StreamSource source,
      @NotNull ReleaseHook loader
  ) {
    super(id, ObjectType.blob);
    // The XOR holds only when exactly one of the two is non-null, so both-null and both-set are
    // rejected.
    Check.isTrue(content == null ^ source == null);

    this.position = position;
    this.content = content;
    this.source = source;
    this.loader = loader;
  }

  public long getPosition() {
    return position;
  }

  public @Nullable byte[] getContent() {
    return content;
  }

  @SneakyThrows
  public Object read(StreamConsumer consumer) {
    // Runs before either branch, so the hook fires on every read, in-memory or streamed.
    loader.run();

    if (content != null) {
      try (InputStream stream = new ByteArrayInputStream(content)) {
        return consumer.consume(stream);
      } catch (IOException e) {
        throw new StoreException(e);
      }
    }

    try (InputStream stream = Check.notNull(source).openStream()) {
      return consumer.consume(IoUtil.buffered(
          stream
      ));
    } catch (IOException e) {
      throw new StoreException(e);
    }
  }
}
