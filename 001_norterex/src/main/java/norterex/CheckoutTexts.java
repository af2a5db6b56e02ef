/*
 * Fixed English labels for the checkout action. name() delegates to title(), and localizedName()
 * passes that through Strings.toActionLabel.
 */
package norterex;

public class CheckoutTexts {
    public static String name() {
        return title();
    }

    /**
     * Derives the action-label form from the same "Check Out" text that title returns.
     */
    public static String localizedName() {
        return Strings.toActionLabel(name());
    }

    public static String summary() {
        return "Check out an existing commit.";
    }

    public static String title() {
        return "Check Out";
    }

    public static String menuTitle() {
        return "Check Out";
    }

    public static String buttonTitle() {
        return "Check Out";
    }

    public static String commitActionTitle() {
        return "Check out a commit";
    }

    public static String helpText() {
        return "Select the commit to check out. This allows to switch (back) the working tree to any commit.";
    }
}
