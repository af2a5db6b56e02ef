package norterex;

/** The font a compare window shows its texts in. */
public interface CustomFont {
}
