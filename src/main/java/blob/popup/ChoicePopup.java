package blob.popup;

import blob.app.AppContext;

/** A popup with a dynamic size, which allows listing arbitrary items for selection */
public class ChoicePopup extends ContentPopup<blob.list.ListView>
{
	public ChoicePopup(AppContext app)
	{
		super(app, new blob.list.ListView(app));
	}

	/** Create a new selection popup with the given title and listener */
	public ChoicePopup(AppContext app, String title, blob.ui.ClickListener listener)
	{
		this(app);

		// This overload leaves the list empty; the items come from setItems or setAdapter.
		this.listener = listener;
		setTitle(title);
	}

	/**
	 * Create a new selection popup with the given title and selectable items from an array
	 * @param title Popup title
	 * @param items Selectable items, their toString values are used as display string
	 * @param listener Callback that is executed when an item gets selected
	 */
	public ChoicePopup(AppContext app, String title, Object[] items, blob.ui.ClickListener listener)
	{
		this(app);

		setTitle(title);

		setItemsFromArray(items, listener);
	}


	/** Set the adapter of the list */
	public final void setAdapter(blob.control.ListAdapter listAdapter)
	{
		content.setAdapter(listAdapter);
	}

	/**
	 * Set the selectable items
	 * @param items Selectable items, their toString values are used as display string
	 * @param listener Callback that is executed when an item gets selected
	 */
	private void setItemsFromArray(Object[] items, blob.ui.ClickListener listener)
	{
		// Each item is turned into text with toString, so null entries throw here.
		String[] strings = new String[items.length];
		for(int i = 0; i < items.length; i ++)
			strings[i] = items[i].toString();
		setItems(strings, listener);
	}

	/**
	 * Set the selectable items
	 * @param items Display strings of the items
	 * @param listener Callback that is executed when an item gets selected
	 */
	public final void setItems(String[] items, blob.ui.ClickListener listener)
	{
		content.setItems(items);
		// The listener is replaced each time, so only the last one is called.
		this.listener = listener;
	}

}
