package norterex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads an object's content from a stream and returns what it made of it. */
public interface StreamConsumer<T> {
  T consume(InputStream stream) throws IOException;

  /** The consumer, reading through a buffer. */
  static <T> StreamConsumer<T> create(StreamConsumer<T> consumer) {
    // The buffered wrapper is not closed here; closing stays with whoever opened the stream.
    return stream -> consumer.consume(new BufferedInputStream(stream));
  }
}
