/*
 * "Fix Case-Change" title and its action-label form via Strings.toActionLabel.
 */
package norterex;

public class FixCaseChangeText {
    public static String title() {
        return "Fix Case-Change";
    }

    public static String localizedTitle() {
        return Strings.toActionLabel(title());
    }
}
