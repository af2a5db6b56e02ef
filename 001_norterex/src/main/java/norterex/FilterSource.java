package norterex;

/** The option a filter text is matched with (match case), kept where the view keeps its settings. */
public interface FilterSource {

    /**
     * True to match case.
     */
    boolean getValue();

    /**
     * FilterControlBase.apply sets it without reporting an edit.
     */
    void setValue(boolean value);
}
