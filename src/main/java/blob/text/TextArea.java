package blob.text;

import blob.app.AppContext;
import blob.color.Colors;
import blob.option.Option;
import blob.render.Renderer;
import blob.ui.Dimens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Matrix4;

import java.util.List;

/** Text the user types into, after touching it to take the focus. */
public class TextArea extends Label {

    /** Whether the text shows as stars. */
    public boolean password;

    /** Constraints each edit has to meet. */
    public List<Option> options = List.of();

    /**
     * The real text. The label's own text is what shows, which is stars when password is set.
     */
    private String value;

    private final float fill;

    /** How far the text is scrolled up; a text taller than the area scrolls with the wheel or a drag. */
    private float scroll, dragY;

    private final GlyphLayout glyphs = new GlyphLayout();

    public TextArea(AppContext appContext, String text) {
        // Aligned left and top.
        super(appContext, text, 1, 1);
        wrap = true;
        value = text;
        // The background colour comes from the "background-color" property of the "text-area"
        // style.
        fill = Colors.parse(theme.sheet.find("text-area").base.value("background-color"));
    }

    @Override public String getText() {
        return value;
    }

    @Override public void setText(String text) {
        value = text;
        // One star per char, so the shown length matches the typed length.
        super.setText(password ? "*".repeat(text.length()) : text);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        renderer.setColor(fill);
        renderer.setAlpha(parentAlpha);
        // The background covers the whole area and is drawn before the scissor.
        renderer.drawRegion(pixel, x, y, width, height);
        renderer.pushState();
        // Shifts the text up by scroll; the scissor below clips it to the area.
        renderer.applyTransform(new Matrix4().translate(0, -scroll, 0));
        // Scissor y counts from the bottom of the screen. For example, screen height 600, y 100
        // and height 50 give 450.
        renderer.setScissor((int) x, (int) (Gdx.graphics.getHeight() - y - height), (int) width, (int) height);
        super.draw(renderer, parentAlpha);
        renderer.popState();
    }

    @Override public void layout() {
        // After any relayout, scrollBy(0) clamps the scroll again to the new text and size.
        super.layout();
        scrollBy(0);
    }

    private void scrollBy(float amount) {
        // Measures the shown text (stars when password is set), wrapped at the same inner width
        // the label uses.
        glyphs.setText(theme.font, super.getText(), theme.font.getColor(), Math.max(0, width - Dimens.padding * 2), com.badlogic.gdx.utils.Align.left, true);
        // Scroll stays between 0 and the overflow. For example, text 200 tall, padding 4 and area
        // 150 allow at most 58; a text that fits clamps to 0.
        scroll = Math.max(0, Math.min(scroll + amount, glyphs.height + Dimens.padding * 2 - height));
    }

    @Override public boolean onScrolled(float amountX, float amountY) {
        // Three lines per unit of wheel movement.
        scrollBy(amountY * theme.font.getLineHeight() * 3);
        return true;
    }

    @Override public void onTouchDragged(float x, float y) {
        // Moving the touch up by 10 scrolls the text up by 10.
        scrollBy(dragY - y);
        dragY = y;
    }

    /** The wheel follows the mouse over a text taller than the area, as it does over a scroll panel. */
    @Override public boolean mouseMoved(int screenX, int screenY) {
        // Uses the height that scrollBy last measured. Focus is taken only when the text overflows
        // the area.
        if (hitTest(screenX, screenY) && glyphs.height + Dimens.padding * 2 > height) getDisplay().setFocus(this);
        return super.mouseMoved(screenX, screenY);
    }

    @Override public boolean canFocus() {
        return true;
    }

    @Override public boolean onTouchDown(float x, float y, int button) {
        // The drag starts from the touch point, so the first drag step moves only by the touch's
        // own travel.
        dragY = y;
        return true;
    }

    /** Backspace deletes the last character, other control characters are ignored. */
    @Override public boolean keyTyped(char character) {
        String next = value;
        // Backspace on an empty text leaves it empty.
        if (character == '\b') next = value.isEmpty() ? value : value.substring(0, value.length() - 1);
        else if (character >= ' ') next = value + character;
        // An edit that any option rejects is dropped but still counts as handled. Control
        // characters leave next unchanged, so they set the same text again.
        for (Option o : options) if (!o.accepts(next)) return true;
        setText(next);
        return true;
    }
}
