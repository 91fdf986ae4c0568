/*
 * Draws a title bar: a background styled by the "title" rule with a left-aligned label over it,
 * both given the bar's full bounds.
 */
package blob.title;

import blob.app.AppContext;
import blob.geom.Vec2;
import blob.layout.Background;
import blob.render.Renderer;
import blob.text.Label;
import blob.ui.Dimens;
import blob.widget.Widget;

/** A title on a bar, one row high. */
public class TitleBar extends Widget {

    private final Background bar;

    private final Label title;

    public TitleBar(AppContext app, String text) {
        super(app);
        bar = new Background(app, theme.sheet.find("title"));
        title = new Label(app, text, 1);
    }

    @Override public Vec2 getPreferredSize() {
        // Width follows the label's text; height is always one row, whatever the text.
        return preferredSize.set(title.getPreferredSize().x, Dimens.rowHeight);
    }

    @Override public void layout() {
        bar.setBounds(x, y, width, height);
        title.setBounds(x, y, width, height);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        // Background first, so the text lands on top.
        bar.draw(renderer, parentAlpha);
        title.draw(renderer, parentAlpha);
    }
}
