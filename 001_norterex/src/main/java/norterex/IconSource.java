package norterex;

/** What a hosting provider's items are shown with. */
public interface IconSource {
}
