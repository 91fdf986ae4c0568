package blob.theme;

import blob.asq.CssParser;
import blob.json.JsonException;
import blob.theme.style.StyleSheet;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.InputStream;

/** The look of the user interface: its style sheet, font and the images widgets draw with. */
public final class Theme {

    public final StyleSheet sheet;

    /** libGDX's own font, flipped for y pointing down. */
    public final BitmapFont font = new BitmapFont(true);

    /** A white pixel. */
    public final TextureRegion pixel;

    /** The pin icon; no image ships, so it is blank. */
    public final TextureRegion pinIcon;

    public Theme(InputStream css) throws JsonException {
        sheet = new StyleSheet(new CssParser().parse(css));
        // An opaque white pixel for solid fills. The pin icon is the same pixel with alpha 0.
        pixel = image(1);
        pinIcon = image(0);
    }

    private static TextureRegion image(float alpha) {
        final Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        p.setColor(1, 1, 1, alpha);
        // With blending off, the colour, alpha included, is written as given instead of being
        // mixed with what the pixmap held.
        p.setBlending(Pixmap.Blending.None);
        p.fill();
        final TextureRegion r = new TextureRegion(new Texture(p));
        // The texture has taken the pixels, so the pixmap can be freed here.
        p.dispose();
        return r;
    }

    /** The theme built into the program. */
    public static Theme builtIn() throws JsonException {
        // Read from the classpath, so the file has to be packed with the program.
        return new Theme(Gdx.files.classpath("themes/int-default.css").read());
    }
}
