package norterex;

/** The labels of a compare window's menus. */
final class MenuLabels {

    private MenuLabels() {
    }

    /**
     * In SWT the ampersand marks the mnemonic, as Alt+F for this menu.
     */
    static String exportMenu() {
        return "&File";
    }

    static String diffMenu() {
        return "&Diff";
    }

    static String compareMenu() {
        return "&Compare";
    }

    static String statusMenu() {
        return "&View";
    }

    static String windowsMenu() {
        return "&Window";
    }
}
