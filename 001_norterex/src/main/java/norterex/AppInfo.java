package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Provides application information.
 *
 */
public final class AppInfo {
  /**
   * Returns the pretty-printed title to appear in the about dialog.
   *
   * @return the title to use in the about box
   */
  public static String getAboutTitle() {
    return "About " + getName();
  }

  /**
   * Gets the name of the product.
   *
   * @return a pretty product name.
   */
  public static String getName() {
    return "DeepGit";
  }

  /** The e-mail address of the support. */
  public static String getSupportContact() {
    return "support@vendor.example";
  }

  /** The user's e-mail address as configured for Git (user.email), or null if none is set or git can't be run. */
  public static String getGitEmail() {
    try {
      // Stderr is merged into stdout. Reading all output before waitFor keeps git from blocking on
      // a full pipe. The text is used only when git exits with 0.
      Process process = new ProcessBuilder("git", "config", "--get", "user.email").redirectErrorStream(true).start();
      String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
      return process.waitFor() == 0 && !output.isEmpty() ? output : null;
    } catch (IOException e) {
      return null;
    } catch (InterruptedException e) {
      // Restores the interrupt flag so callers still see the interruption.
      Thread.currentThread().interrupt();
      return null;
    }
  }

  }
