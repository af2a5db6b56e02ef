package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.InflaterInputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads a repository's objects from its object directory: loose objects and packs with their index. */
final class RepositoryReader extends ConfigReader {

    private static final Logger log = LoggerFactory.getLogger("norterex.objects");
    /** Blobs larger than this are streamed. */
    private static final long MAX_IN_MEMORY = 16L * 1024 * 1024;
    private static final int CACHED_OBJECTS = 4096;

    @NotNull
    private final Path objectsDir;
    private final DeltaBaseCache deltaBaseCache = new DeltaBaseCache();
    private final ObjectSizeLimits limits = new ObjectSizeLimits(MAX_IN_MEMORY);
    /** The packs by the names of their files. */
    private final Map<String, Pack> packs = new TreeMap<>();
    /** Recently read commits, trees and tags. */
    private final Map<ObjectId, GitObject> cache = new LinkedHashMap<>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<ObjectId, GitObject> eldest) {
            return size() > CACHED_OBJECTS;
        }
    };

    RepositoryReader(@NotNull Path directory, @NotNull Path gitDir, @NotNull ConfigStore store) throws ConfigException {
        super(directory, gitDir, store);
        objectsDir = getCommonDir().resolve("objects");
        scanPacks();
    }

    @Override
    @Nullable
    @SneakyThrows
    public CommitInfo findCommit(@NotNull ObjectId commitId) {
        GitObject object = readObject(commitId);
        // an annotated tag stands for the commit it tags
        while (object != null && object.getType() == ObjectType.tag) {
            final ObjectId tagged = ObjectIds.parse(headerValue(Check.notNull(object.getData()), "object"));
            object = tagged != null ? readObject(tagged) : null;
        }
        return object != null && object.getType() == ObjectType.commit ? parseCommit(object.getId(), Check.notNull(object.getData())) : null;
    }

    @Override
    @SneakyThrows
    public void preloadObjects(@NotNull Set<ObjectId> objectIds) {
        for (ObjectId id : objectIds) {
            readObject(id);
        }
    }

    @Override
    @Nullable
    public synchronized GitObject readObject(@NotNull ObjectId id) throws StoreException {
        GitObject object = cache.get(id);
        if (object != null) {
            return object;
        }
        object = readPacked(id);
        if (object == null) {
            object = readLoose(id);
        }
        if (object == null && scanPacks()) {
            object = readPacked(id);
        }
        if (object != null && object.getType() != ObjectType.blob) {
            cache.put(id, object);
        }
        return object;
    }

    @Override
    public synchronized void close() {
        for (Pack pack : packs.values()) {
            pack.file.close();
        }
        packs.clear();
        cache.clear();
        super.close();
    }

    @Nullable
    private GitObject readPacked(@NotNull ObjectId id) throws StoreException {
        for (Pack pack : packs.values()) {
            final long offset = pack.index.findOffset(id);
            if (offset >= 0) {
                return pack.file.readObject(offset, id, null, pack.index.findCrc(id));
            }
        }
        return null;
    }

    @Nullable
    private GitObject readLoose(@NotNull ObjectId id) throws StoreException {
        final String name = id.getName();
        final Path file = objectsDir.resolve(name.substring(0, 2)).resolve(name.substring(2));
        try (InputStream in = new InflaterInputStream(Files.newInputStream(file))) {
            final String[] header = readHeader(in, id);
            final ObjectType type = typeOf(header[0], id);
            final long size = parseSize(header[1], id);
            if (type == ObjectType.blob && size > limits.maxSize()) {
                return limits.loadStreamed(id, type, () -> openLooseContent(file, id), size);
            }
            final byte[] data = in.readNBytes(ObjectSizeLimits.checkedSize(size, id));
            if (data.length != size || in.read() >= 0) {
                throw new InvalidObjectException(id, "Loose object " + name + " does not have the size its header says");
            }
            return limits.loadBytes(id, type, data);
        } catch (NoSuchFileException e) {
            return null;
        } catch (IOException e) {
            throw new StoreException(e);
        }
    }

    @NotNull
    private static InputStream openLooseContent(@NotNull Path file, @NotNull ObjectId id) throws IOException {
        final InputStream in = new InflaterInputStream(Files.newInputStream(file));
        try {
            readHeader(in, id);
        } catch (IOException | RuntimeException e) {
            in.close();
            throw e;
        }
        return in;
    }

    /** A loose object's header "type size": its two parts. */
    @NotNull
    private static String[] readHeader(@NotNull InputStream in, @NotNull ObjectId id) throws IOException {
        final ByteArrayOutputStream header = new ByteArrayOutputStream();
        for (int c = in.read(); c != 0; c = in.read()) {
            if (c < 0 || header.size() > 32) {
                throw new IOException("Loose object " + id + " has no valid header");
            }
            header.write(c);
        }
        final String[] parts = header.toString(StandardCharsets.US_ASCII).split(" ");
        if (parts.length != 2) {
            throw new IOException("Loose object " + id + " has no valid header");
        }
        return parts;
    }

    @NotNull
    private static ObjectType typeOf(@NotNull String name, @NotNull ObjectId id) throws StoreException {
        try {
            return ObjectType.valueOf(name);
        } catch (IllegalArgumentException e) {
            throw new InvalidObjectException(id, "Loose object " + id + " has unknown type '" + name + "'");
        }
    }

    private static long parseSize(@NotNull String size, @NotNull ObjectId id) throws StoreException {
        try {
            return Long.parseLong(size);
        } catch (NumberFormatException e) {
            throw new InvalidObjectException(id, "Loose object " + id + " has invalid size '" + size + "'");
        }
    }

    /** Opens the packs that came, closes those that went; true if any came. */
    private boolean scanPacks() {
        final Map<String, Pack> found = new TreeMap<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(objectsDir.resolve("pack"), "pack-*.pack")) {
            for (Path file : files) {
                final String name = file.getFileName().toString();
                final Pack known = packs.get(name);
                final Pack pack = known != null ? known : openPack(file);
                if (pack != null) {
                    found.put(name, pack);
                }
            }
        } catch (IOException e) {
            log.debug("No packs read: " + e);
        }
        boolean added = false;
        for (Map.Entry<String, Pack> entry : found.entrySet()) {
            added |= !packs.containsKey(entry.getKey());
        }
        for (Map.Entry<String, Pack> entry : packs.entrySet()) {
            if (!found.containsKey(entry.getKey())) {
                entry.getValue().file.close();
            }
        }
        packs.clear();
        packs.putAll(found);
        return added;
    }

    @Nullable
    private Pack openPack(@NotNull Path file) {
        final String name = file.getFileName().toString();
        final Path indexFile = file.resolveSibling(name.substring(0, name.length() - ".pack".length()) + ".idx");
        try {
            final PackIndex index = PackIndex.open(indexFile);
            return new Pack(new PackFile2(file, index, deltaBaseCache, limits, true), index);
        } catch (IOException e) {
            // e.g. a pack still being written, without its index yet
            log.debug("Pack " + file + " not read: " + e);
            return null;
        }
    }

    @NotNull
    private static CommitInfo parseCommit(@NotNull ObjectId id, @NotNull byte[] data) throws GitException {
        ObjectId tree = null;
        final List<ObjectId> parents = new ArrayList<>();
        String author = null;
        String committer = "";
        for (String line : headerLines(data)) {
            if (line.startsWith("tree ")) {
                tree = ObjectIds.parse(line.substring(5));
            } else if (line.startsWith("parent ")) {
                parents.add(Check.notNull(ObjectIds.parse(line.substring(7))));
            } else if (line.startsWith("author ")) {
                author = line.substring(7);
            } else if (line.startsWith("committer ")) {
                committer = line.substring(10, Math.max(10, line.indexOf('>') + 1));
            }
        }
        if (tree == null || author == null) {
            throw new InvalidObjectException(id, "Commit " + id + " lacks its tree or author");
        }
        // "Name <email> seconds zone"
        final int open = author.indexOf('<');
        final int close = author.indexOf('>', open + 1);
        if (open < 0 || close < 0) {
            throw new InvalidObjectException(id, "Commit " + id + " has an invalid author");
        }
        final String[] time = author.substring(close + 1).trim().split(" ");
        long seconds = 0;
        try {
            seconds = Long.parseLong(time[0]);
        } catch (NumberFormatException e) {
            log.debug("Commit " + id + " has no valid author date");
        }
        return new CommitInfo(id, tree, parents, author.substring(0, open).trim(), author.substring(open + 1, close), new Date(seconds * 1000), committer);
    }

    @NotNull
    private static String headerValue(@NotNull byte[] data, @NotNull String key) {
        for (String line : headerLines(data)) {
            if (line.startsWith(key + " ")) {
                return line.substring(key.length() + 1);
            }
        }
        return "";
    }

    /** The lines of a commit's or tag's header, up to the empty line before the message. */
    @NotNull
    private static List<String> headerLines(@NotNull byte[] data) {
        final List<String> lines = new ArrayList<>();
        int start = 0;
        while (start < data.length && data[start] != '\n') {
            int end = start;
            while (end < data.length && data[end] != '\n') {
                end++;
            }
            lines.add(new String(data, start, end - start, StandardCharsets.UTF_8));
            start = end + 1;
        }
        return lines;
    }

    private record Pack(@NotNull PackFile2 file, @NotNull PackIndex index) {
    }
}
