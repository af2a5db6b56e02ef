package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Opens the link clicked in a text in the browser. */
final class LinkHandler implements Listener {

    @Override
    public void handleEvent(Event event) {
        // For an SWT Link's selection event, event.text holds the href of the anchor clicked.
        Browser.open(event.text);
    }
}
