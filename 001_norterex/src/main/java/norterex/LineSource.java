package norterex;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.Nullable;

public interface LineSource extends AnnotatedLines {
  /** Logger instance */
  Logger log = LoggerFactory.getLogger("sc.textcomponent.changesview.ui");

  LineKind getLine2(int i);

  int getLength(int i);

  @Nullable
  Annotation getAnnotation(int i, Placement placement);

  int indexOf(LineRef lineRef);

  boolean hasChanges();

  /**
   * Computes an MD5 digest of the lines provided by the source. Trailing line terminators are hashed
   * as a single newline, so sources with identical content get the same digest.
   *
   * @param source - the source whose digest is to be calculated
   * @return - the digest of the source (or null if a digest couldn't be generated).
   */
  @Nullable
  static BigInteger computeDigest(LineSource source) {
    MessageDigest digest;
    try {
      // Every Java platform must provide MD5; if it is missing, the error is logged and null is
      // returned.
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      log.error(e.getMessage());
      return null;
    }
    for (int i = 0, lineCount = source.getLineCount(); i < lineCount; i++) {
      String line = source.getLine(i);
      int dropEnd = line.length();
      // Strips the whole run of trailing CR and LF characters, so "a\r\n" and "a\n" hash alike,
      // but "a" differs from "a\n".
      while (dropEnd >= 1) {
        char last = line.charAt(dropEnd - 1);
        if (last == '\r' || last == '\n') {
          dropEnd--;
        } else {
          break;
        }
      }
      for (int j = 0; j < dropEnd; j++) {
        char c = line.charAt(j);
        // Each char is fed as two bytes, low then high: 'A' gives 0x41, 0x00.
        digest.update((byte) (c & 255));
        digest.update((byte) (c >> 8));
      }
      if (dropEnd < line.length()) {
        digest.update((byte) 10);
      }
    }
    // The digest bytes are read as a signed value, so the result can be negative.
    return new BigInteger(digest.digest());
  }
}
