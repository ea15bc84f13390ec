/*
 * A bridge into the colour-picker library's package (ambilwarna 2.0.1), not a stand-in: the
 * library's AmbilWarnaSquare.setHue is package-private, and the app's own AmbilWarnaDialog, which
 * drives that square from another package, needs it.
 */
package yuku.ambilwarna;

public final class SquareHue {
    private SquareHue() {
    }

    public static void set(AmbilWarnaSquare square, float hue) {
        square.setHue(hue);
    }
}
