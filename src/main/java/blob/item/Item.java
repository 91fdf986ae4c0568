package blob.item;

/**
 * An item of a layout.
 */
public class Item {
}
