package blob.table;

import blob.app.AppContext;
import blob.cell.TextCell;
import blob.control.TextButton;
import blob.menu.MenuItem;
import blob.widget.Container;

/** A row of text cells with, in its last column, a button for each menu entry; a button tells the listener its entry id. */
public class ButtonRow extends RowView {

    public final Container buttons;

    public RowListener listener;

    public ButtonRow(AppContext ac, int index, Column[] columns, MenuItem[] items) {
        super(ac, index);
        // Text cells fill every column but the last, which holds the buttons.
        for (int i = 0; i < columns.length - 1; i++) addChild(new TextCell(ac, "", 1, 0));
        buttons = new Container(ac) {
            @Override public void layout() {
                // The buttons share the width equally; max keeps a row without buttons from
                // dividing by zero.
                final float w = width / Math.max(1, children.size());
                for (int i = 0; i < children.size(); i++) children.get(i).setBounds(x + i * w, y, w, height);
            }
        };
        for (MenuItem item : items) {
            final TextButton button = new TextButton(ac, item.label, item.id);
            // listener is read at click time, so it may be set after construction.
            button.clickListener = id -> {
                if (listener != null) listener.onRowButton(id, rowData);
            };
            buttons.addChild(button);
        }
        addChild(buttons);
    }

    /** The column holding the buttons. */
    public static Column column(MenuItem[] items, float weight) {
        return new Column("", false, weight);
    }
}
