package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Finds the child elements of XML elements. */
public final class XmlUtil {

    private XmlUtil() {
    }

    /** The first child of the name; a missing one is a malformed answer. */
    @NotNull
    public static XmlElement getChild(@NotNull XmlElement parent, @NotNull String name) {
        final List<XmlElement> children = getChildren(parent, name);
        if (children.isEmpty()) {
            // A missing child is reported with the parent's name as context.
            throw new ApiException("Missing element <" + name + ">", "in <" + parent.getName() + ">");
        }
        // With several matches, the first in document order.
        return children.getFirst();
    }

    @NotNull
    public static List<XmlElement> getChildren(@NotNull XmlElement parent, @NotNull String name) {
        // Only direct children whose tag matches exactly; empty if none do.
        final List<XmlElement> children = new ArrayList<>();
        for (Iterator<XmlElement> it = parent.elementIterator(); it.hasNext(); ) {
            final XmlElement child = it.next();
            if (child.getName().equals(name)) {
                children.add(child);
            }
        }
        return children;
    }
}
