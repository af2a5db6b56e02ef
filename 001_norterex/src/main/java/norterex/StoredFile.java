/*
 * Holds a display name and a file path that can be saved to and restored from a ConfigNode. read
 * unescapes the stored name and returns null unless both name and path are present; writeTo stores
 * the raw name, and getName hands it out escaped through LineSplitter.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public final class StoredFile implements NamedObject {
    private Path file;
    private String name;

    @Nullable
    public static StoredFile read(final ConfigNode node) {
        final String name = LineSplitter.unescape(node.getString("name", (String) null));
        final Path file = ConfigHelper.readPath("file", node);
        return name != null && file != null ? new StoredFile(name, file) : null;
    }

    private StoredFile(final String name, final Path path) {
        this.name = name;
        this.file = path;
    }

    /**
     * Leaves both fields null until the setters are called, so toString then prints "null (null)".
     */
    public StoredFile() {
    }

    @Override
    public String getName() {
        return LineSplitter.escape(this.name);
    }

    @Override
    public String toString() {
        return this.name + " (" + this.file + ")";
    }

    public void writeTo(final ConfigNode node) {
        node.setString("name", this.name);
        ConfigHelper.writePath("file", this.file, node);
    }

    public String getRawName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Path getFile() {
        return this.file;
    }

    public void setFile(final Path file) {
        this.file = file;
    }
}
