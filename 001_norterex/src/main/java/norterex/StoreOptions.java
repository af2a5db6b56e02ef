package norterex;

/** How a {@link BaseStore} keeps its file: read-only stores never write it. */
public record StoreOptions(boolean readOnly) {

    /**
     * The default store may write its file.
     */
    public static final StoreOptions DEFAULT = new StoreOptions(false);
}
