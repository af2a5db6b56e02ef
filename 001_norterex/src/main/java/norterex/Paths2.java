package norterex;

import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

/** Path names in the form Git stores them. */
final class Paths2 {

  private Paths2() {
  }

  /** The name in Unicode composed form (NFC), e.g. as macOS file names decomposed. */
  @NotNull
  public static String normalize(@NotNull String name) {
    // Checking first avoids a new string for names already in NFC. Example: "e" followed by U+0301
    // becomes U+00E9.
    return Normalizer.isNormalized(name, Normalizer.Form.NFC) ? name : Normalizer.normalize(name, Normalizer.Form.NFC);
  }
}
