package norterex;

/** What amending the last commit changes for the node: which commit was HEAD before, and whether all of it is edited. */
public interface AmendInfo {

    boolean isEditAll();

    boolean isPending();

    UrlBuilder getOrigHead();
}
