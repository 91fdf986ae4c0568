package blob.uiitems;

import blob.item.ItemContainer;

/** Told which view of the layout the editor shows. */
public interface LayoutListener {
	/**
	 * Called with the view the editor now shows, so the title can follow it.
	 */
	void updateTitle(ItemContainer view);
}
