package norterex;

/** Texts of the changes view's header and commit button, for a new commit, for amending and for a plain change list. */
final class Texts {

    private Texts() {
    }

    /**
     * Each set has a title, hint, tooltip and description. Only the amend and plain sets have
     * button text, and only amend has a label.
     */
    static String defaultTitle() {
        return "Changes";
    }

    static String defaultHint() {
        return "The files the selected commit changed.";
    }

    static String defaultTooltip() {
        return "Double-click a file to compare it with its previous version.";
    }

    static String defaultDescription() {
        return "Changes of the commit";
    }

    static String amendTitle() {
        return "Changes (Amend)";
    }

    static String amendHint() {
        return "The files the amended commit changes.";
    }

    static String amendTooltip() {
        return "The last commit's changes with those of the working tree.";
    }

    static String amendDescription() {
        return "Changes of the amended commit";
    }

    static String amendLabel() {
        return "Amend";
    }

    static String amendButtonText() {
        return "Amend Commit";
    }

    static String plainTitle() {
        return "Changes (New Commit)";
    }

    static String plainHint() {
        return "The files a new commit changes.";
    }

    static String plainTooltip() {
        return "The working tree's changes to commit.";
    }

    static String plainDescription() {
        return "Changes of the new commit";
    }

    static String plainButtonText() {
        return "Commit";
    }
}
