/*
 * Stacks the commit controller's header control above its message control inside the commit
 * composite, with heights taken from the controller's preferred height and the draft message area.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

class CommitPanelLayout extends Layout {

  final Control headerControl;
  final Control messageControl;
  final CommitPanel panel;

  CommitPanelLayout(final CommitPanel panel, final Control headerControl, final Control messageControl) {
    this.panel = panel;
    this.headerControl = headerControl;
    this.messageControl = messageControl;
  }

  protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
    final Point headerSize = Sizes.computeSize(headerControl, flushCache);
    final Point messageSize = Sizes.computeSize(messageControl, flushCache);
    final int extraHeight = panel.messageArea.getExtraHeight();

    // The header gets 2 extra pixels for its border frame; header 100x30, message 120x40 and extra
    // 10 give width 120 and height 30+2+40+10 = 82.
    final int w = Math.max(headerSize.x + 2, messageSize.x);
    final int h = headerSize.y + 2 + messageSize.y + extraHeight;
    return new Point(w, h);
  }

  protected void layout(final Composite composite, final boolean flushCache) {
    final Point size = composite.getSize();
    final Point headerSize = Sizes.computeSize(headerControl, flushCache);

    final int commitControlHeight = Math.max(panel.commitController.getPreferredHeight(), headerSize.y);
    final Point messageSize = Sizes.computeSize(messageControl, flushCache);

    final int minHeight = headerSize.y + 2;
    final int maxHeight = commitControlHeight + 2 + messageSize.y;

    // Space left below the tallest header and twice the message height, floored at 0, is passed
    // with the full height to the message area's computeHeight.
    final int available = Math.max(0, size.y - maxHeight - messageSize.y);
    final int stateControlHeight = panel.messageArea.computeHeight(size.y, available);

    final int maxX = size.x;

    // The header ends 2 pixels above the message and is at least its own height; header 30, state
    // height 200 and message 40 give messageY = max(32, 160) - 2 = 158, so the message starts at
    // 160.
    final int messageY = Math.max(minHeight, stateControlHeight - messageSize.y) - 2;

    Sizes.setBounds(1, 1, maxX - 2, messageY, headerControl);
    Sizes.setBounds(0, messageY + 2, maxX, messageSize.y, messageControl);

    // Redraws so the border painted behind the header follows its new bounds.
    composite.redraw();
  }
}
