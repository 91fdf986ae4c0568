package blob.control;

/** The rows a list shows. */
public interface ListAdapter {

    int getCount();

    /**
     * Text for a row, at a position from 0 to getCount() - 1.
     */
    String getText(int position);
}
