package blob.popup;

import blob.app.AppContext;

import java.util.List;

/** A list of items to choose one from, each shown by its text; the choice goes to the callback. */
public class ItemPicker<T> extends ChoicePopup
{
	public interface Callback<T>
	{
		boolean picked(boolean recycle, T item);
	}

	private String group;

	public ItemPicker(AppContext app, List<T> items, Callback<T> callback)
	{
		// Picking always passes recycle as false; the empty title can get the group appended by
		// buildMenu.
		super(app, "", items.toArray(), index -> callback.picked(false, items.get(index)));
	}

	/** The name of the group the items belong to, shown after the title. */
	public void setGroupName(String group)
	{
		this.group = group;
	}

	@Override
	public void buildMenu()
	{
		// Appends to the title as it stands at each call.
		if(group != null) setTitle(titleLabel.getText() + ": " + group);
		super.buildMenu();
	}
}
