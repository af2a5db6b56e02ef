package norterex;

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

  }
