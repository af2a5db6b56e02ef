package norterex;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.DumperOptions;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.yaml.snakeyaml.Yaml;

/** Settings kept in one YAML file of the settings directory (e.g. the hosting accounts); each change is saved. */
public abstract class BaseStore {

    @NotNull
    private final Path file;
    @NotNull
    private final StoreOptions options;
    /** The file's top node. */
    @NotNull
    protected final ConfigNode root;
    private int writing;
    private boolean dirty;

    /**
     * @param legacyName the name of the XML file an older version used, read if the file is missing, for the caller's migration
     * @param openFiles  the store files opened so far; a file is opened by one store only
     */
    protected BaseStore(@NotNull Path file, @NotNull StoreOptions options, @Nullable String legacyName, @NotNull Set openFiles) {
        // The absolute path makes relative and absolute forms of one file collide. The path is
        // never removed from the set here.
        Check.isTrue(openFiles.add(file.toAbsolutePath()), () -> "store opened twice: " + file);
        this.file = file;
        this.options = options;
        Map<String, Object> values = new LinkedHashMap<>();
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                final Object loaded = new Yaml().load(reader);
                // An empty file or a non-map top leaves the settings empty.
                if (loaded instanceof Map<?, ?> map) {
                    values = asValues(map);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read settings " + file, e);
            }
        } else if (legacyName != null && Files.isRegularFile(file.resolveSibling(legacyName))) {
            // The legacy file is read only when the YAML file is missing. Nothing is written until
            // the first change.
            values = asValues(readLegacy(file.resolveSibling(legacyName)));
        }
        this.root = new ConfigNode(this, values);
    }

    /**
     * The settings of an older version's XML file, for the caller to migrate: under the top element, {@code <value key="k">}
     * holds a text, {@code <node key="k">} a node of such elements, {@code <list key="k">} a list of values or nodes.
     */
    @NotNull
    private static Object readLegacy(@NotNull Path file) {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A legacy file with a DOCTYPE fails to parse and is reported as
            // IllegalStateException.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final Element top = factory.newDocumentBuilder().parse(file.toFile()).getDocumentElement();
            // The top element is read as a node, so the result is a map.
            return readLegacy(top, "node");
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read settings " + file, e);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IllegalStateException("Could not read settings " + file + ": " + e.getMessage(), e);
        }
    }

    @NotNull
    private static Object readLegacy(@NotNull Element element, @NotNull String kind) {
        if (kind.equals("value")) {
            return element.getTextContent();
        }
        final List<Object> items = new ArrayList<>();
        final Map<String, Object> values = new LinkedHashMap<>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element item) {
                // Any tag other than value or list is read as a node.
                final Object value = readLegacy(item, item.getTagName());
                items.add(value);
                // Duplicate keys keep the later value in the map.
                values.put(item.getAttribute("key"), value);
            }
        }
        // Both are collected for every element; a list keeps child order and ignores keys.
        return kind.equals("list") ? items : values;
    }

    synchronized Object read(@NotNull Supplier<?> reader) {
        return reader.get();
    }

    synchronized Object write(@NotNull Supplier<?> writer) {
        // Writes nest. A change during a write is saved once, when the outermost write ends.
        writing++;
        try {
            return writer.get();
        } finally {
            // In finally, so changes made before a writer throws are still saved.
            if (--writing == 0 && dirty) {
                save();
            }
        }
    }

    synchronized void changed() {
        dirty = true;
        // A change outside any write is saved at once.
        if (writing == 0) {
            save();
        }
    }

    private void save() {
        // Cleared before the read-only check, so a read-only store keeps changes in memory only.
        dirty = false;
        if (options.readOnly()) {
            return;
        }
        final DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            // Parent directories are created on save, so a first save works in a new settings
            // directory.
            Files.createDirectories(file.toAbsolutePath().getParent());
            // The contents are written to "<name>.tmp" and then moved over the file, so a failed
            // write leaves the previous file in place.
            final Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                new Yaml(dumperOptions).dump(root.values, writer);
            }
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not store settings " + file, e);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asValues(Object map) {
        return (Map<String, Object>) map;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> asList(Object list) {
        return (List<Map<String, Object>>) list;
    }
}
