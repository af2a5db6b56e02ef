package norterex;

/** The alternative of the export of a compare window: none in this program. */
final class ExportAlternative {

    private ExportAlternative() {
    }

    static ActionId alternativeId() {
        // The id stays fixed even though no host offers the alternative.
        return ActionId.of("file-export-alternative");
    }

    static ActionHost alternativeHost() {
        return ActionHost.NONE;
    }
}
