package norterex;

/** Extra information shown with a commit item. */
public interface ItemInfo {
}
