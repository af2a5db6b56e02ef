/*
 * Keeps avatar images per lowercased email and pixel size, showing a generated initials
 * placeholder at once and replacing it later with a real image from disk or HTTP. getAvatar runs
 * on the display side, stores the placeholder and queues an (email, size) request in
 * pendingRequests; the daemon thread started in the constructor takes requests in fetchLoop under
 * the monitor of this object, and hands Image creation and map updates back through Hook.runInUi.
 * Replaced images wait in imagesToDispose until the queue drains, when update listeners run first
 * and the old images are disposed after. clearCache sets a flag that makes the loop drop all
 * queued requests and purge both the disk files and the in-memory images.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GravatarCache {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.gravatarCache");

    /**
     * Read once when the class loads, so later changes to these options are not seen by existing
     * code paths.
     */
    private static final String cacheDirSetting = new AvatarCacheDirOption().getValue();
    private final String serverUrlPattern = new AvatarServerUrlOption().getValue();
    private static final String serverUrlClickPattern = new AvatarClickUrlOption().getValue();
    public static final int avatarSize = new AvatarSizeOption().getValue();
    public static final int smallAvatarSize = new SmallAvatarSizeOption().getValue();
    /**
     * Kept as the property object rather than its value, so fetchImageData reads the current
     * setting on every download.
     */
    private static final BooleanProperty useEmailInFileName = new UseEmailInFileNameOption();

    /**
     * Run by notifyAndDispose; each entry is removed again when the control it was registered with
     * is disposed.
     */
    private final List updateListeners = new ArrayList();
    /**
     * Maps a lowercased email to a map from pixel size to CachedImage; the empty email key holds
     * the transparent placeholders.
     */
    private final Map imageCache = new HashMap();
    /**
     * Keyed by lowercased email; putIfAbsent keeps the first initials seen for it.
     */
    final Map textByHash = new HashMap();
    /**
     * Images replaced or purged from imageCache, disposed only after the update listeners have
     * run.
     */
    private final Set imagesToDispose = new HashSet();
    /**
     * FIFO of CacheRequest(email, size) consumed by fetchLoop; every access holds the monitor of
     * this object, and additions call notifyAll to wake the waiting loop.
     */
    private final Queue pendingRequests = new ArrayDeque();

    private final Display display;
    private final Path cacheDir;
    private final int dpiScale;
    private final RequestSender httpClient;

    /**
     * Passed to fetchImageData as useDiskCache: when false, a disk miss returns null instead of
     * downloading and writing a file.
     */
    private boolean cacheEnabled = true;
    /**
     * Set by clearCache and reset by fetchLoop, both under the monitor.
     */
    private boolean clearRequested;

    public GravatarCache(@NotNull final ProxySettings p, @NotNull final TrackedStore t,
                         @NotNull final Display display,
                         @NotNull final Settings settings) {
        this.display = display;
        this.httpClient = new Transport(p, new ConnectionConfig(t, Hook.getNetworkSettings().getAgent()));

        // An empty setting means the default; a path that is not an existing directory is not
        // created but replaced by the default with a warning.
        Path custom = !cacheDirSetting.isEmpty() ? PathUtil.toPath(cacheDirSetting) : null;
        if (custom != null && !Files.isDirectory(custom)) {
            LOG.warn("Cache directory does not exist (using default one): " + custom.toString());
            custom = null;
        }
        cacheDir = custom != null ? custom : settings.getSettingsDir().resolve("gravatar-cache");
        // Multiplies the sizes in newAvatarLoader and getPlaceholderImage and sets the margin used
        // when sizing placeholder fonts.
        dpiScale = DpiHelper.getDpiScale(display);

        LOG.info("Using dpi scaling factor " + dpiScale);

        // One background thread serves the whole cache; as a daemon it does not keep the JVM
        // running, and minimum priority keeps it behind UI work.
        final CacheFetcherThread fetcherThread = new CacheFetcherThread(this, "gravatar-fetching-thread");
        fetcherThread.setPriority(Thread.MIN_PRIORITY);
        fetcherThread.setDaemon(true);
        fetcherThread.start();
    }

    public void addUpdateListener(@NotNull final Control control, final Runnable listener) {
        updateListeners.add(listener);
        // Without this removal, notifyAndDispose would keep running listeners of disposed
        // controls.
        control.addListener(SWT.Dispose, e -> updateListeners.remove(listener));
    }

    /**
     * Acts only on a change; in interactive mode a change also requests clearCache, so queued
     * requests are dropped and cached files and images are purged.
     */
    public void setCacheEnabled(final boolean cacheEnabled) {
        if (this.cacheEnabled == cacheEnabled) {
            return;
        }

        this.cacheEnabled = cacheEnabled;

        if (Hook.isInteractive()) {
            clearCache();
        }
    }

    /**
     * Must hold the monitor for notifyAll, which wakes fetchLoop from wait so it sees
     * clearRequested.
     */
    public synchronized void clearCache() {
        Hook.checkThread();
        this.clearRequested = true;
        this.notifyAll();
    }

    public AvatarLoader newAvatarLoader(@NotNull final Control control, final int size,
                                        @NotNull final Consumer activationConsumer) {
        // Scales the logical size, e.g. 32 at dpiScale 2 becomes 64 pixels.
        return new AvatarLoader(this, control, size * dpiScale, activationConsumer);
    }

    public Image getPlaceholderImage(final int size) {
        // Empty initials and email give the fully transparent image and, with an empty email,
        // queue no fetch.
        return getAvatar("", "", size * dpiScale).image;
    }

    public Image getImage(final String name, final String email, final int size) {
        // The size is used as passed, without multiplying by dpiScale.
        return Check.notNull(getAvatar(getInitials(name, email), email, size)).image;
    }

    /**
     * Loads the avatars for the given {@code emails} on the calling (non-UI) thread
     * and hands the created images over to the UI thread.
     * Emails which are already cached are skipped.
     *
     * @return the number of loaded avatars
     */
    public int preloadImages(final Set emails, final int size) {
        Hook.assertNotUiThread();
        // Builds a new lowercased set, leaving the caller's set unchanged.
        final Set normalized = (Set) Sorting.mapInto(emails, (Function<String, String>) raw -> normalizeEmail(raw), new HashSet(emails.size()));

        synchronized (this) {
            // Drops every email that already has any entry, whatever its size; getAvatar creates
            // an entry for each email it is asked for, so avatars already shown are skipped.
            normalized.removeAll(this.imageCache.keySet());
        }

        if (normalized.isEmpty()) {
            return 0;
        } else {
            int numLoaded = 0;
            Map map = new HashMap(normalized.size());

            for (final String email : (Set<String>) normalized) {
                // Null only when MD5 or the CP1252 charset is unavailable.
                final String hash = hashEmail(email);

                if (hash == null) {
                    continue;
                }

                // With useDiskCache false this only reads existing cache files and never
                // downloads, so the returned count is the number of disk hits.
                final ImageData data = fetchImageData(email, hash, size, false);
                if (data == null) {
                    continue;
                }

                final String clickUrl = formatUrl(hash, serverUrlClickPattern, size);
                map.put(email, new CacheRequest(data, clickUrl));
                numLoaded++;
            }

            // Images are created in the runnable given to Hook.runInUi, not on this thread; the
            // map is only read there.
            Hook.runInUi(() -> {
                synchronized (this) {
                    Iterator iterator = map.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String key = (String) entry.getKey();
                        CacheRequest value = (CacheRequest) entry.getValue();
                        Image image = new Image(GravatarCache.this.display, (ImageData) value.first);
                        Hook.getResources().track(image);
                        Map imagesBySize = getImageMap(key);
                        // A preloaded image is stored only when no entry exists for that size, so
                        // a placeholder or fetched image created meanwhile is kept.
                        if (!imagesBySize.containsKey(size)) {
                            CachedImage cached = new CachedImage(image, (String) value.second);
                            CachedImage previous = (CachedImage) imagesBySize.put(size, cached);
                            if (previous != null) {
                                imagesToDispose.add(previous.image);
                            }
                        }
                    }
                }
            });

            return numLoaded;
        }
    }

    @NotNull
    private Map getImageMap(@NotNull final String email) {
        // Creates the size map on first lookup, so every lookup leaves an entry for that email.
        return (Map) this.imageCache.computeIfAbsent(email, k -> new HashMap());
    }

    final CachedImage getAvatar(@NotNull final String initials,
                                @NotNull final String email, final int size) {
        Hook.checkThread();

// lowercase the email before using it to prepare MD5-hash
        final String normalizedEmail = normalizeEmail(email);
        final Map images = getImageMap(normalizedEmail);
        // E.g. the first call for size 64 finds nothing, stores a placeholder with a null clickUrl
        // and queues (email, 64); fetchLoop later replaces the entry.
        CachedImage retval = (CachedImage) images.get(size);
        if (retval == null) {
            this.textByHash.putIfAbsent(normalizedEmail, initials);
            final Image image = createPlaceholder(initials, normalizedEmail, size);
            retval = new CachedImage(image, null);
            images.put(size, retval);
        }

        // A null clickUrl marks an entry not yet resolved; if hashing or URL formatting fails the
        // entry stays unresolved, and each later call queues it again.
        if (retval.clickUrl == null && normalizedEmail.length() > 0) {
            CacheRequest r;
            synchronized (this) {
                boolean requested = false;

                // Linear scan so repeated paints do not queue the same (email, size) twice; it
                // only sees requests still queued, not one being fetched.
                for (final Iterator iterator = this.pendingRequests.iterator(); iterator.hasNext(); ) {
                    r = (CacheRequest) iterator.next();

                    if (((Integer) r.second).intValue() == size && ((String) r.first).equals(normalizedEmail)) {
                        requested = true;
                        break;
                    }
                }

                if (!requested) {
                    this.pendingRequests.add(new CacheRequest(normalizedEmail, size));
                    this.notifyAll();
                }
            }
        }

        return retval;
    }

    @NotNull
    final String normalizeEmail(@NotNull final String email) {
        return email.toLowerCase(Locale.US);
    }

    /**
     * Never returns except when interrupted while waiting.
     */
    final void fetchLoop() {
        while (true) {
            CacheRequest request;
            try {
                synchronized (this) {
                    while (true) {
                        // Checked before polling, so a clear drops every request queued before it.
                        if (this.clearRequested) {
                            this.pendingRequests.clear();
                            this.clearRequested = false;
                            request = null;
                            break;
                        }

                        final CacheRequest nextRequest = (CacheRequest) this.pendingRequests.poll();
                        if (nextRequest != null) {
                            request = nextRequest;
                            break;
                        }

                        this.wait();
                    }
                }
            } catch (final InterruptedException e) {
                LOG.error("interrupted", e);
                return;
            }

            if (request == null) {
                // A null request signals a clear rather than a fetch.
                this.purgeCache();
            } else {
                final String email = (String) request.first;
                final int size = (Integer) request.second;
                final String hash = hashEmail(email);
                final ImageData imageData;
                final String avatarUrl;
                if (hash != null) {
                    imageData = fetchImageData(email, hash, size, this.cacheEnabled);
                    // The click URL is set even when no image was found, so the placeholder is
                    // marked resolved and not requested again.
                    avatarUrl = formatUrl(hash, serverUrlClickPattern, size);
                } else {
                    imageData = null;
                    avatarUrl = null;
                }

                Hook.runInUi(() -> {
                    final boolean empty;
                    synchronized (this) {
                        if (imageData != null) {
                            final Image image = new Image(this.display, imageData);
                            Hook.getResources().track(image);
                            final CachedImage c = new CachedImage(image, avatarUrl);
                            // Replaces the placeholder; the old image is disposed later, after
                            // listeners have redrawn.
                            final CachedImage prev = (CachedImage) this.getImageMap(email).put(size, c);
                            if (prev != null) {
                                this.imagesToDispose.add(prev.image);
                            }
                        } else if (avatarUrl != null) {
                            // No image: the existing placeholder stays, but it now carries the
                            // click URL, so getAvatar stops queueing it.
                            final Map map = this.getImageMap(email);
                            final CachedImage c = (CachedImage) map.get(size);
                            if (c != null) {
                                map.put(size, new CachedImage(c.image, avatarUrl));
                            }
                        }

                        // Listeners and disposal run only once the queue is empty, batching one
                        // repaint over a burst of requests.
                        empty = this.pendingRequests.isEmpty();
                    }

                    if (empty) {
                        this.notifyAndDispose();
                    }
                });
            }
        }
    }

    private void notifyAndDispose() {
        // Copied and cleared first; listeners run before disposal so they can redraw with the new
        // images while the old ones are still valid.
        final List toDispose = new ArrayList(this.imagesToDispose);
        this.imagesToDispose.clear();

        // Iterates over a copy so a listener that changes updateListeners does not break the loop.
        for(Iterator iterator = (new ArrayList(GravatarCache.this.updateListeners)).iterator(); iterator.hasNext();) {
            final Runnable listener = (Runnable) iterator.next();
            listener.run();
        }

        for(Iterator iterator = toDispose.iterator(); iterator.hasNext();) {
            final Image image = (Image) iterator.next();
            image.dispose();
        }
    }

    @NotNull
    private Image createPlaceholder(String initials, final String md5Hash, final int size) {
        // Only reached for the empty key used by getPlaceholderImage.
        if (initials.isEmpty() && md5Hash.isEmpty()) {
            // fully transparent image
            final Image previewImage = new Image(this.display, size, size);
            // The scratch image only supplies ImageData of the right size; alpha 0 makes every
            // pixel transparent, and the scratch image is disposed at once.
            final ImageData imageData = previewImage.getImageData();
            imageData.alpha = 0;
            previewImage.dispose();
            final Image alternateImage = new Image(this.display, imageData);
            Hook.getResources().track(alternateImage);
            return alternateImage;
        } else {
            // getAvatar passes the lowercased email as md5Hash, so the colour depends only on the
            // email.
            initials = initials.toUpperCase(Locale.ROOT);
            // derive a stable hue from the text
            int colorValue = Math.abs(md5Hash.hashCode() % 360);
            Color bgColor = new Color(new RGB(colorValue, 0.5F, 0.7F));
            Image image = new Image(this.display, size, size);
            org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(image);
            Font font = null;

            Image result;
            try {
                // E.g. size 64 at dpiScale 1 gives min(62, round(60.8) = 61) = 61.
                int fontSize = Math.min(size - 2 * this.dpiScale, Math.round(size * 0.95F));
                font = this.chooseFont(initials, fontSize, gc);
                gc.setBackground(bgColor);
                gc.fillRectangle(0, 0, size, size);
                gc.setForeground(this.display.getSystemColor(SWT.COLOR_WHITE));
                Point extent = gc.stringExtent(initials);
                // Centers the initials using their measured extent and draws them with a
                // transparent background.
                gc.drawString(initials, (size - extent.x) / 2, (size - extent.y) / 2, true);
            } finally {
                // The GC and the font are disposed even if drawing fails; the image itself is
                // tracked and returned.
                gc.dispose();
                if (font != null) {
                    font.dispose();
                }

            }

            Hook.getResources().track(image);
            result = image;
            return result;
        }
    }

    private Font chooseFont(final String initials, final int fontSize, final org.eclipse.swt.graphics.GC gc) {
        // Starts from the height of the first FontData of the default font.
        FontData fd = Hook.getResources().getDefaultFont().getFontData()[0];
        int fontHeight = fd.getHeight();
        boolean fontFound = false;
        Font font = null;

        Font chosen;
        // grow the font until the text reaches the size, or shrink it once it is too large
        while (true) {
            if (font != null) {
                font.dispose();
            }

            FontData fdCopy = new FontData(fd.getName(), fontHeight, fd.getStyle());
            font = new Font(gc.getDevice(), fdCopy);
            gc.setFont(font);
            Point extent = gc.stringExtent(initials);
            // The larger of width and height is compared with the target, so wide initials also
            // fit.
            int height = Math.max(extent.x, extent.y);
            // Grows by one point while too small, until the extent first reaches or passes the
            // target; after a shrink, a too-small result is accepted.
            if (height < fontSize) {
                if (!fontFound) {
                    ++fontHeight;
                    continue;
                }
            } else if (height > fontSize && fontHeight > 0) {
                --fontHeight;
                fontFound = true;
                continue;
            }

            chosen = font;
            break;
        }

        return chosen;
    }

    private void purgeCache() {
        for (final Path cacheFile : (List<Path>) IoUtil.listFiles(this.cacheDir)) {
            // Files with '@' in the name, as email-named cache files have, are kept; hash-named
            // files are deleted.
            if (cacheFile.getFileName().toString().contains("@")) {
                LOG.info("Skipping cache file " + cacheFile);
            } else {
                try {
                    Files.deleteIfExists(cacheFile);
                    LOG.info("Deleted cached file " + cacheFile);
                } catch (final IOException e) {
                    LOG.warn("Failed to delete cached file " + cacheFile, e);
                }
            }
        }

        // Every in-memory image, placeholders included, is queued for disposal and the map
        // cleared; listeners then run, and the next getAvatar calls rebuild entries.
        Hook.runInUi(() -> {
            Iterator iterator = imageCache.values().iterator();

            while (iterator.hasNext()) {
                final Map images = (Map) iterator.next();
                for (final CachedImage cimage : (Collection<CachedImage>) images.values()) {
                    this.imagesToDispose.add(cimage.image);
                }
            }

            imageCache.clear();
            notifyAndDispose();
        });
    }

    @Nullable
    private ImageData fetchImageData(final String email, final String md5Sum, final int size, final boolean useDiskCache) {
        String avatarUrl;
        String avatarFileSuffix;
// Special case: GitHub no-reply addresses (<id>+<login>@users.noreply.github.com) use the GitHub avatar of <login>
        if (email.endsWith("@users.noreply.github.com") && serverUrlPattern.equals("https://www.gravatar.com/avatar/{0}.jpg?s={1}&d=404")) {
            final String name = email.substring(0, email.length() - "@users.noreply.github.com".length());
            final Matcher githubMatcher = Pattern.compile("(\\d+\\+)?([a-zA-Z0-9\\-_]+)").matcher(name);
            if (!githubMatcher.find()) {
                return null;
            }

            avatarUrl = "https://github.com/" + githubMatcher.group(2) + ".png?size=" + size;
            avatarFileSuffix = ".png";
        } else {
            avatarUrl = this.formatUrl(md5Sum, serverUrlPattern, size);
            if (avatarUrl == null) {
                return null;
            }

            avatarFileSuffix = ".jpg";
        }

        // E.g. " 64.jpg", giving cache names such as "<email> 64.jpg" or "<hash> 64.jpg".
        final String suffix = " " + size + avatarFileSuffix;
// 1. Let's try to get file from cache by email
        try {
            // A name that would leave the cache directory throws InvalidPathException and counts
            // as a miss.
            final Path cacheFile = this.resolveCacheFile(email + suffix);
            final ImageData d = this.loadImageFile(cacheFile, size);
            if (d != null) {
                return d;
            }
        } catch (final InvalidPathException e) {
            LOG.warn("Could not read image from file for email " + Escaper.quote(email, true));
        }

// 2. Let's try to get file from cache by hash
        Path cacheFile = this.cacheDir.resolve(md5Sum + suffix);
        // The hash-named file is tried whatever the file name option says.
        final ImageData imageData = this.loadImageFile(cacheFile, size);
        if (imageData != null) {
            return imageData;
        } else if (!useDiskCache) {
            LOG.debug(() -> "gravatar cache disabled.");
            return null;
        } else {
            // Chooses the file to write: the email name when the option is on and the path stays
            // inside the cache directory, the hash name otherwise.
            if (useEmailInFileName.getValue()) {
                try {
                    cacheFile = this.resolveCacheFile(email + suffix);
                } catch (final InvalidPathException e) {
                    LOG.warn("Could not use file name for email " + Escaper.quote(email, true));
                }
            }

            try {
                Files.createDirectories(this.cacheDir);
            } catch (final IOException e) {
                LOG.warn("Failed to create cache directory " + this.cacheDir, e);
                // A null file still lets the image be downloaded, but nothing is written.
                cacheFile = null;
            }

// 3. Let's try to fetch the image via HTTP and store it in cache
            try {
                final URL url = new URL(avatarUrl);
                // cacheStream copies the bytes into the cache file as readImageData reads them.
                try (InputStream in = this.cacheStream(cacheFile, IoUtil.buffered(this.httpClient.open(url, new Timeouts(10000, 10000))))) {
                    return this.readImageData(in, size);
                }
            } catch (final Exception e) {
                // FileNotFoundException is treated as an expected miss and logged at debug level
                // only.
                if (e instanceof FileNotFoundException) {
                    LOG.debug("image not found " + avatarUrl);
                } else {
                    LOG.error("could not read " + avatarUrl, e);
                }

                if (cacheFile != null) {
                    // A partial or wrong-sized file is deleted so it is not loaded on a later
                    // call.
                    PathUtil.delete(cacheFile);
                }

                return null;
            }
        }
    }

    @NotNull
    private Path resolveCacheFile(final String fileName) {
        final Path base = this.cacheDir.toAbsolutePath().normalize();
        final Path file = base.resolve(fileName).normalize();
        // Compares normalized absolute paths, rejecting names like "../x" and names resolving to
        // the directory itself; the unnormalized path is returned.
        if (file.equals(base) || !file.startsWith(base)) {
            throw new InvalidPathException(fileName, "File name leads outside of the cache directory");
        }
        return this.cacheDir.resolve(fileName);
    }

    @Nullable
    private ImageData loadImageFile(final Path file, final int size) {
        // A missing file is a quiet miss; unreadable or wrong-sized files are logged and deleted,
        // so the next call downloads again.
        if (!Files.isRegularFile(file)) {
            return null;
        } else {
            try {
                try (InputStream in = Files.newInputStream(file)) {
                    return this.readImageData(in, size);
                }
            } catch (final Exception e) {
                LOG.error("Failed to load " + file, e);
                PathUtil.delete(file);
                return null;
            }
        }
    }

    @NotNull
    @SneakyThrows
    private ImageData readImageData(final InputStream in, final int size) {
        // SneakyThrows lets the IOException below propagate without being declared; both callers
        // catch Exception.
        final ImageData data = new ImageData(in);
        // Only exact sizes are accepted, e.g. an 80x80 image for size 64 is rejected.
        if (data.height == size && data.width == size) {
            return data;
        } else {
            throw new IOException("Image has invalid size: " + data.width + "x" + data.height + " (expected: " + size + "x" + size + ")");
        }
    }

    private InputStream cacheStream(@Nullable final Path file, final InputStream in) throws IOException {
        // With a null file the stream is returned as is and nothing is written.
        if (file != null) {
            Files.createDirectories(file.getParent());
            final CachingInputStream cachingIn = new CachingInputStream(in, Files.newOutputStream(file));
            return cachingIn;
        } else {
            return in;
        }
    }

    @Nullable
    private String formatUrl(final String md5Sum, final String pattern, final int size) {
        try {
            // {0} gets the hash and {1} the size; the size is passed as a String so MessageFormat
            // inserts it without locale number formatting.
            return MessageFormat.format(pattern, md5Sum, String.valueOf(size));
        } catch (final IllegalArgumentException e) {
            LOG.error("error formatting " + pattern, e);
            return null;
        }
    }

    @Nullable
    private static String hashEmail(final String email) {
        final byte[] md5Bytes = md5Bytes(email);
        return md5Bytes == null ? null : toHex(md5Bytes);
    }

    private static String toHex(final byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (final byte b : bytes) {
            // High nibble first; masking with 15 drops sign extension, e.g. byte -85 gives -6 & 15
            // = 10 ('a') then 11 ('b'), so 16 bytes make 32 characters.
            appendHexDigit(b >> 4, sb);
            appendHexDigit(b, sb);
        }

        return sb.toString();
    }

    private static void appendHexDigit(final int i, final StringBuilder sb) {
        final String digits = "0123456789abcdef";
        sb.append(digits.charAt(i & 15));
    }

    @Nullable
    private static byte[] md5Bytes(final String text) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the CP1252 bytes of the text; callers pass the lowercased email.
            return digest.digest(text.getBytes("CP1252"));
        } catch (final NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }
    }

    @NotNull
    private static String getInitials(@Nullable String name, @NotNull final String email) {
        String initials;
        // A non-null name gives its first two characters after normalizing, e.g. "Xy Z" gives
        // "Xy"; an empty name gives empty initials, not "?".
        if (name != null) {
            name = LineSplitter.normalize(name);
            if (name.length() > 1) {
                initials = name.substring(0, 2);
            } else {
                initials = name;
            }
        } else if (email.length() > 1) {
            // Without a name, the first two characters of the email are used, and "?" when it is
            // shorter.
            initials = email.substring(0, 2);
        } else {
            initials = "?";
        }

        return initials;
    }
}
