/*
 * Keeps an ordered list of row widgets. setAdapter, setItems, addItem and addView fill it and then
 * call layout, which stacks the rows one row height apart from the list's top. On touch-up the y
 * offset is turned into a row index and passed to listener.
 */
package blob.list;

import blob.app.AppContext;
import blob.control.ListAdapter;
import blob.geom.Vec2;
import blob.render.Renderer;
import blob.text.Label;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/** Rows of text or of views of type V, one row high each; a click on a row tells the listener its index. */
public class ListView<K, V extends Widget> extends Widget {

    public ClickListener listener;

    private final List<Widget> rows = new ArrayList<>();

    public ListView(AppContext app) {
        super(app);
    }

    public void setItems(String[] items) {
        setAdapter(new ListAdapter() {
            @Override public int getCount() {
                return items.length;
            }

            @Override public String getText(int position) {
                return items[position];
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        rows.clear();
        // Drops the old rows first, then makes one single-line label per adapter position.
        for (int i = 0; i < adapter.getCount(); i++) rows.add(new Label(context, adapter.getText(i), 1));
        layout();
    }

    /** Adds a row showing the item as text. */
    public void addItem(K item) {
        rows.add(new Label(context, String.valueOf(item), 1));
        layout();
    }

    public void addView(V view) {
        rows.add(view);
        layout();
    }

    public void clear() {
        rows.clear();
    }

    @Override public Vec2 getPreferredSize() {
        // Width is left at 0. Height is one row height per row, so 3 rows give 3 × rowHeight.
        return preferredSize.set(0, rows.size() * Dimens.rowHeight);
    }

    @Override public void layout() {
        // Row i starts at y + i × rowHeight and spans the list's full width.
        for (int i = 0; i < rows.size(); i++) rows.get(i).setBounds(x, y + i * Dimens.rowHeight, width, Dimens.rowHeight);
    }

    @Override public boolean onTouchDown(float x, float y, int button) {
        // Accepts every press, whatever its position or button.
        return true;
    }

    @Override public void onTouchUp(float x, float y, int button) {
        // The coordinates are checked against 0 and width below, so they are local to the list.
        // With rowHeight 40, a y of 95 gives row 2.
        final int i = (int) (y / Dimens.rowHeight);
        // A touch left of, right of or above the list, past the last row, or with no listener set
        // triggers no click.
        if (x >= 0 && x < width && y >= 0 && i < rows.size() && listener != null) listener.onClick(i);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        // A row whose bottom passes the list's bottom edge is skipped, so a short list shows only
        // the rows that fit whole.
        for (Widget row : rows) if (row.y + row.height <= y + height) row.draw(renderer, parentAlpha);
    }
}
