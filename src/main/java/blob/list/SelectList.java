package blob.list;

import blob.app.AppContext;
import blob.color.Colors;
import blob.property.Property;
import blob.render.Renderer;
import blob.ui.Dimens;
import blob.widget.Widget;

/** A list of texts with one of them selected, marked in the selection colour; the selection is a property. */
public class SelectList extends ListView<String, Widget> {

    private Property<Integer> selection;

    /**
     * Read from the theme once, when the list is built: the button's :selected background.
     */
    private final float color = Colors.parse(theme.sheet.find("button").state(":selected").value("background-color"));

    public SelectList(AppContext app) {
        super(app);
    }

    /** A click on a row sets the property to its index. */
    public void bindSelection(Property<Integer> property) {
        selection = property;
        // Replaces any listener set before; the list is the source of the write.
        listener = index -> property.set(index, this);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        // Without a bound selection, or with a null one, no row is marked.
        if (visible && selection != null && selection.get() != null) {
            renderer.setColor(color);
            renderer.setAlpha(parentAlpha);
            // Drawn before the rows, so the text lies over the mark, at row index times row
            // height.
            renderer.fill(x, y + selection.get() * Dimens.rowHeight, width, Dimens.rowHeight);
        }
        super.draw(renderer, parentAlpha);
    }
}
