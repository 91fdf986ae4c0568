package blob.text;

import blob.app.AppContext;
import blob.geom.Vec2;
import blob.formatting.ValueFormatter;
import blob.property.Property;
import blob.render.Renderer;
import blob.ui.Dimens;
import blob.widget.Widget;

import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

/** A line of text, or several when wrapped, in the theme's font. */
public class Label extends Widget {

    /**
     * Indexed by the constructor's codes: 0 centre, 1 left or top, 2 right or bottom. Any other
     * code throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] HORIZONTAL = {Align.center, Align.left, Align.right};
    private static final int[] VERTICAL = {Align.center, Align.top, Align.bottom};

    /** Whether the text breaks into lines at the label's width. */
    public boolean wrap;

    private String text;

    private float color;

    /** A libGDX {@link Align} combination. */
    private int align;

    private final BitmapFontCache cache;

    /** Size a layout gives the label whatever its text; 0 takes the text's size. */
    private float fixedWidth, fixedHeight;

    private final GlyphLayout glyphs = new GlyphLayout();

    public Label(AppContext appContext, String text) {
        this(appContext, text, 0, 0);
    }

    public Label(AppContext appContext, String text, int horizontal) {
        this(appContext, text, horizontal, 0);
    }

    /**
     * @param horizontal 0 centred, 1 left, 2 right
     * @param vertical 0 centred, 1 top, 2 bottom
     */
    public Label(AppContext appContext, String text, int horizontal, int vertical) {
        super(appContext);
        this.text = text;
        // One horizontal flag and one vertical flag; codes 1, 1 give Align.left | Align.top.
        align = HORIZONTAL[horizontal] | VERTICAL[vertical];
        // The label has its own cache, so draw replays the glyphs from the last layout without
        // laying them out again.
        cache = theme.font.newFontCache();
        color = theme.sheet.find("label").base.getColor();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Lays out again at the current bounds, so the new text shows at once.
        this.text = text;
        layout();
    }

    public void setColor(float packedColor) {
        color = packedColor;
    }

    /** @param align a libGDX {@link Align} combination */
    public void setAlignment(int align) {
        this.align = align;
        layout();
    }

    /** The label shows the formatter's property, as the formatter writes it. */
    public void setFormatter(ValueFormatter formatter) {
        ((Property<Object>) formatter.property).observe((v, source) -> setText(String.valueOf(formatter.format(v))));
    }

    /** Shows the property's value, now and whenever it changes. */
    public void bindText(Property<String> property) {
        property.observe((value, source) -> setText(value));
    }

    public void setPreferredWidth(float width) {
        fixedWidth = width;
    }

    public void setPreferredHeight(float height) {
        fixedHeight = height;
    }

    @Override public Vec2 getPreferredSize() {
        // Measures the text unwrapped, whatever the wrap flag says.
        glyphs.setText(theme.font, text);
        // Padding goes on both sides, and an empty text still counts one line of height. For
        // example, text 40 wide with padding 4 prefers a width of 48.
        return preferredSize.set(fixedWidth > 0 ? fixedWidth : glyphs.width + Dimens.padding * 2,
                fixedHeight > 0 ? fixedHeight : Math.max(1, glyphs.runs.size) * theme.font.getLineHeight() + Dimens.padding * 2);
    }

    @Override public void layout() {
        // Kept at zero or above, so a label narrower than its padding never lays out at a negative
        // width.
        final float inner = Math.max(0, width - Dimens.padding * 2);
        // Only the horizontal flags go to the glyph layout; the vertical flags place the block
        // below.
        glyphs.setText(theme.font, text, 0, text.length(), theme.font.getColor(), inner, align & (Align.left | Align.right | Align.center), wrap, null);
        // Centred vertically by default. The font is flipped, so y grows downward: top sits
        // padding below y, and bottom sits padding above y + height.
        float top = y + (height - glyphs.height) * 0.5f;
        if ((align & Align.top) != 0) top = y + Dimens.padding;
        else if ((align & Align.bottom) != 0) top = y + height - Dimens.padding - glyphs.height;
        cache.setText(glyphs, x + Dimens.padding, top);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        // Colour and alpha are set on every draw, so whatever the renderer held before does not
        // carry into the text.
        renderer.setColor(color);
        renderer.setAlpha(parentAlpha);
        renderer.drawText(cache);
    }
}
