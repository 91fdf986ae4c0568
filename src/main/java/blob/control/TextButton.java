/*
 * Draws a labelled button over a background and reports clicks by the button's id. Its look comes
 * from one style rule: applyStyle picks the disabled, selected, hover or base state from the
 * enabled, selected and hovered flags and recolours the background and label, and each setter of
 * those flags calls it again. Touch down returns true for a press, and only a release inside the
 * bounds calls onClick, which passes the id to the listener if one is set.
 */
package blob.control;

import blob.app.AppContext;
import blob.color.Colors;
import blob.geom.Vec2;
import blob.layout.Background;
import blob.render.Renderer;
import blob.text.Label;
import blob.theme.style.Style;
import blob.theme.style.StyleRule;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.widget.Widget;

/**
 * A button with a label; a click, press and release on it, tells the listener the button's id. Styled by a
 * rule with the states ":hover", ":selected" and ":disabled".
 */
public class TextButton extends Widget {

    public final int itemId;

    public ClickListener clickListener;

    protected final Background background;

    public final Label label;

    /** The style in use. */
    protected Style style;

    private final StyleRule rule;

    private boolean hovered, selected;

    public TextButton(AppContext app, String text, int id) {
        this(app, text, id, "button");
    }

    protected TextButton(AppContext app, String text, int id, String styleName) {
        super(app);
        itemId = id;
        // The public constructor passes "button", so that rule styles plain buttons.
        rule = theme.sheet.find(styleName);
        background = new Background(app, rule);
        // Null text shows as an empty label.
        label = new Label(app, text == null ? "" : text);
        // Runs last because it colours the background and label made just above.
        applyStyle();
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        applyStyle();
    }

    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyStyle();
    }

    private void applyStyle() {
        // Disabled wins over selected, which wins over hover, so a disabled, selected, hovered
        // button gets ":disabled".
        style = !enabled ? rule.state(":disabled") : selected ? rule.state(":selected") : hovered ? rule.state(":hover") : rule.base;
        background.setColor(Colors.parse(style.value("background-color")));
        label.setColor(style.getColor());
    }

    /** Called with the button's id when it is clicked. */
    public void onClick(int id) {
        if (clickListener != null) clickListener.onClick(id);
    }

    @Override public void onHover(boolean entered) {
        hovered = entered;
        applyStyle();
    }

    @Override public boolean onTouchDown(float x, float y, int button) {
        return true;
    }

    @Override public void onTouchUp(float x, float y, int button) {
        // The point is checked against 0 to width and 0 to height, so a release moved off the
        // button gives no click.
        if (x >= 0 && y >= 0 && x < width && y < height) onClick(itemId);
    }

    @Override public Vec2 getPreferredSize() {
        if (preferredSize.x > 0) return preferredSize;
        // No width of its own: buttons in a row share it.
        return new Vec2(0, Math.max(label.getPreferredSize().y, Dimens.rowHeight));
    }

    @Override public void layout() {
        background.setBounds(x, y, width, height);
        label.setBounds(x, y, width, height);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        background.draw(renderer, parentAlpha);
        label.draw(renderer, parentAlpha);
    }
}
