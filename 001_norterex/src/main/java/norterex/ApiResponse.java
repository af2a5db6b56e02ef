package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

/** The XML document a hosting service answered with. */
public final class ApiResponse {

    @NotNull
    private final String url;
    @NotNull
    private final byte[] body;
    @NotNull
    private final XmlElement root;

    private ApiResponse(@NotNull String url, @NotNull byte[] body, @NotNull XmlElement root) {
        this.url = url;
        this.body = body;
        this.root = root;
    }

    /** Reads the answer of the URL; an answer that is no XML document is malformed. */
    @NotNull
    static ApiResponse parse(@NotNull String url, @NotNull byte[] body) {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A DOCTYPE makes the parse fail, so no DTD or external entity is ever loaded; such an
            // answer is reported as malformed.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final XmlElement root = new XmlElement(factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement());
            return new ApiResponse(url, body, root);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Every parser failure becomes an ApiException carrying the parser's message, so
            // callers catch one type.
            throw new ApiException("Malformed answer of " + url, e.getMessage());
        }
    }

    @NotNull
    public XmlElement getRoot() {
        return root;
    }

    @Override
    public String toString() {
        // The body is decoded as UTF-8 whatever encoding the document declares.
        return url + ": " + new String(body, StandardCharsets.UTF_8);
    }
}
