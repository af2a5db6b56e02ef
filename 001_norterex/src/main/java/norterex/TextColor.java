package norterex;

/**
 * A device-independent RGB text color.
 */
public record TextColor(int red, int green, int blue) {
}
