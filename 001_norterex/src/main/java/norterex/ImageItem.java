package norterex;

/** Something shown with an image (avatar, file icon) that an {@link ImageProvider} finds the image for. */
public interface ImageItem {
}
