/*
 * Holds the pieces of encrypted image asset names: the fixed names of the first background, zipper
 * and pendant, plus the prefixes and extensions that build numbered names such as zipper_2.png.
 */
package epoch.zip.lock.black.MitUtils.image;

public class AssetNames {

    public static final String FIRST_ZIPPER_NAME = "zipper_1.png";
    public static final String ZIPPER_PREFIX = "zipper_";

    public static final String FIRST_PENDANT_NAME = "pendant1.png";
    public static final String PENDANT_PREFIX = "pendant";

    public static final String FRAME_PREFIX = "frame";
    public static final String MASK_PREFIX = "mask";

    public static final String FIRST_BACKGROUND_NAME = "bg1.jpg";
    public static final String BACKGROUND_PREFIX = "bg";

    public static String JPG_EXTENSION = ".jpg";
    public static String PNG_EXTENSION = ".png";

}
