package app.color;

public abstract class ColorUtils2 {

    public static boolean isLight(int color) {
        return luminance(color) > 200;
    }

    // Approximate perceived brightness (0-255) of an RGB color.
    public static int luminance(int color) {
        // Weights 38, 75 and 15 sum to 128, so shifting by 7 keeps the result within 0-255.
        return (38 * ((color & 0xff0000) >> 16) + 75 * ((0xff00 & color) >> 8) + 15 * (color & 0xff)) >> 7;
    }
}
