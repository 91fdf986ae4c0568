package blob.table;

import blob.app.AppContext;
import blob.property.Property;
import blob.render.Renderer;
import blob.text.Label;
import blob.widget.Container;
import blob.widget.Widget;

/**
 * The view of one table row: child i shows column i. A click tells the table; a click with the right button
 * is the long click, which opens the row's menu.
 */
public class RowView extends Container {

    /** Position of the row in the table. */
    public int index;

    /** The row last bound, as the table's mapper made it. */
    public Object rowData;

    /** Drawn as pressed, see blob.touch.TouchFeedback. */
    public boolean pressedLook;

    DataTable<?> table;

    private int button;

    public RowView(AppContext ac, int index) {
        super(ac);
        this.index = index;
    }

    /** Shows the row: cell i on the text of child i. */
    public void bind(Property[] cells, Object row) {
        rowData = row;
        for (int i = 0; i < cells.length && i < children.size(); i++) {
            final Widget child = children.get(i);
            // Only Label children get text: a null cell is skipped and a null value shows as
            // empty.
            if (child instanceof Label && cells[i] != null) ((Label) child).setText(String.valueOf(cells[i].get() == null ? "" : cells[i].get()));
        }
    }

    /** Lets go of what bind took. */
    public void release() {}

    public void onLongClick(int index) {
        if (table != null) table.rowLongClicked(this);
    }

    @Override public boolean onTouchDown(float x, float y, int button) {
        // The button is kept so touch up can tell a right click.
        this.button = button;
        if (table != null) getDisplay().setFocus(table);
        return true;
    }

    @Override public void onTouchUp(float x, float y, int button) {
        // Letting go outside the row cancels the click.
        if (x < 0 || y < 0 || x >= width || y >= height) return;
        // In libGDX, button 1 is the right mouse button.
        if (this.button == 1) onLongClick(index);
        else if (table != null) table.rowClicked(this);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        // Pressed draws at 0.3 alpha and selected at 0.15; pressed wins when both apply.
        if (pressedLook || (table != null && table.selectedRow == this)) {
            renderer.setColor(theme.sheet.find("label").base.getColor());
            renderer.setAlpha(parentAlpha * (pressedLook ? 0.3f : 0.15f));
            renderer.drawRegion(pixel, x, y, width, height);
        }
        super.draw(renderer, parentAlpha);
    }
}
