package blob.table;

import blob.data.Properties;
import blob.property.Property;

/** A row of a {@link DataTable}: the item it stands for and the texts of its cells, one a column. */
public class Row<T> {

    public T item;

    public Property[] cells;

    /**
     * One cell per text, so the cell count follows the texts, not the columns.
     */
    public static <T> Row<T> of(T item, String... texts) {
        Row<T> row = new Row<>();
        row.item = item;
        row.cells = new Property[texts.length];
        for (int i = 0; i < texts.length; i++) row.cells[i] = Properties.create(texts[i]);
        return row;
    }
}
