package blob.text;

import blob.app.AppContext;
import blob.color.Colors;
import blob.option.Option;
import blob.render.Renderer;

import java.util.List;

/** Text the user types into, after touching it to take the focus. */
public class TextArea extends Label {

    /** Whether the text shows as stars. */
    public boolean password;

    /** Constraints each edit has to meet. */
    public List<Option> options = List.of();

    private String value;

    private final float fill;

    public TextArea(AppContext appContext, String text) {
        super(appContext, text, 1, 1);
        wrap = true;
        value = text;
        fill = Colors.parse(theme.sheet.find("text-area").base.value("background-color"));
    }

    @Override public String getText() {
        return value;
    }

    @Override public void setText(String text) {
        value = text;
        super.setText(password ? "*".repeat(text.length()) : text);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        renderer.setColor(fill);
        renderer.setAlpha(parentAlpha);
        renderer.drawRegion(pixel, x, y, width, height);
        super.draw(renderer, parentAlpha);
    }

    @Override public boolean canFocus() {
        return true;
    }

    @Override public boolean onTouchDown(float x, float y, int button) {
        return true;
    }

    /** Backspace deletes the last character, other control characters are ignored. */
    @Override public boolean keyTyped(char character) {
        String next = value;
        if (character == '\b') next = value.isEmpty() ? value : value.substring(0, value.length() - 1);
        else if (character >= ' ') next = value + character;
        for (Option o : options) if (!o.accepts(next)) return true;
        setText(next);
        return true;
    }
}
