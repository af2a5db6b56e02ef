/*
 * Fixed English names and descriptions for the reset action; the localized getters pass the plain
 * text through Strings.localize.
 */
package norterex;

public class ResetActionNames
{
  public static String getName()
  {
    return "Reset";
  }
  
  public static String getLocalizedName()
  {
    return Strings.localize(getName());
  }
  
  public static String getDescription()
  {
    return "Reset current branch (HEAD) to another commit.";
  }
  
  /**
   * The title is the plain name, not localized.
   */
  public static String getTitle()
  {
    return getName();
  }
  
  public static String getMenuName()
  {
    return "Reset";
  }
  
  public static String getLocalizedAdvancedName()
  {
    return Strings.localize(getAdvancedName());
  }
  
  public static String getKeepChangesDescription()
  {
    return "Reset current branch (HEAD) to another commit and keep the difference in Index or Working Tree.";
  }
  
  public static String getAdvancedShortName()
  {
    return "Reset Adv.";
  }
  
  private static String getAdvancedName()
  {
    return "Reset Advanced";
  }
}
