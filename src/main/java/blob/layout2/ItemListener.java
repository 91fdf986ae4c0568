package blob.layout2;

/** Told when an item view of the layout editor is pressed or long-pressed. */
public interface ItemListener
{
	void onItemPressed(int state, Object item);

	void onItemMoved(int from, int to, Object item);

	void onItemReleased(int state, Object item);
}
