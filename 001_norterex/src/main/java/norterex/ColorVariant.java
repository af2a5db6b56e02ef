package norterex;

/** How a color is derived from a theme's color: the alternative (lighter) one, or a darker one that stands out. */
public enum ColorVariant {
    /**
     * The lighter one, as ColorTheme's alternative halves each channel's distance to white.
     */
    ALTERNATE,
    DERIVED
}
