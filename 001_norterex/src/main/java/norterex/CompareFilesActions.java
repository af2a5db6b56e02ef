package norterex;

/** The program-wide "Compare Files" actions and their alternatives: none in this program. */
final class CompareFilesActions {

    private CompareFilesActions() {
    }

    static ActionHost host() {
        return ActionHost.NONE;
    }

    static ActionId alternativeId() {
        // A fixed id whose host, like the main one, is NONE.
        return ActionId.of("compare-files-alternative");
    }

    static ActionHost alternativeHost() {
        return ActionHost.NONE;
    }
}
