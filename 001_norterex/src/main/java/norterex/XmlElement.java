package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** An element of an XML document read from a server. */
public final class XmlElement {

    @NotNull
    private final Element element;

    XmlElement(@NotNull Element element) {
        this.element = element;
    }

    @NotNull
    public String getName() {
        return element.getTagName();
    }

    /** The element's text, without surrounding white space. */
    @NotNull
    public String getText() {
        // Includes the text of all descendants, not just direct text.
        return element.getTextContent().trim();
    }

    @Nullable
    public String getAttribute(@NotNull String name) {
        // An absent attribute gives null, not DOM's empty string.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** The child elements in document order. */
    @NotNull
    public Iterator<XmlElement> elementIterator() {
        // Text and comment nodes are skipped. Each call returns a new snapshot with new wrappers.
        final List<XmlElement> children = new ArrayList<>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element childElement) {
                children.add(new XmlElement(childElement));
            }
        }
        return children.iterator();
    }
}
