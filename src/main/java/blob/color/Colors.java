package blob.color;

import com.badlogic.gdx.graphics.Color;

/** Colours as style sheets write them. */
public final class Colors {

    private Colors() {}

    /** "#rrggbb" or "#rrggbbaa" as a packed colour. */
    public static float parse(String s) {
        // Without an alpha pair the colour is opaque; toFloatBits packs it into one float.
        return Color.valueOf(s).toFloatBits();
    }
}
