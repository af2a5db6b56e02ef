package norterex;

/** How a dialog is shown: the default way. */
public enum AuthMode {
    DEFAULT
}
