package norterex;

/** A view with a filter input field that can be shown (and focused) on demand. */
public interface FilterView {

    /**
     * Shows the field and gives it focus.
     */
    void showFilterInput();
}
