package norterex;

/**
 * Receives clicks together with the item of the clicked button and a success flag.
 */
public interface ButtonListener {
  /**
   * Invoked after the given button was clicked.
   *
   * @param item - the item associated with the button that was clicked
   */
  void buttonClicked(Item item, boolean success);
}
