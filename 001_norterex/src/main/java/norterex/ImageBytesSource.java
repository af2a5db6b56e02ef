/*
 * Holds raw image bytes with their ImageOrigin; the given array is stored and returned as the same
 * instance.
 */
package norterex;

public class ImageBytesSource {
    private final byte[] bytes;
    private final ImageOrigin source;

    public ImageBytesSource(byte[] bytes, ImageOrigin source) {
        this.bytes = bytes;
        this.source = source;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public ImageOrigin getSource() {
        return source;
    }
}
