package blob.popup;

import blob.app.AppContext;
import blob.list.ListView;

/** A popup around a list; choosing an item tells the listener and closes the popup. */
public class ContentPopup<V extends ListView> extends PinnablePopup
{

	protected final V content;

	public blob.ui.ClickListener listener;

	public ContentPopup(AppContext app, V content)
	{
		super(app);
		this.content = content;
		// Replaces any listener the content had.
		content.listener = index ->
		{
			// Closed first, so a popup the listener opens keeps the keyboard focus it takes.
			close();
			// The listener is read at click time, so it can be set after construction or left
			// null.
			if(listener != null) listener.onClick(index);
		};
		addChild(content);
	}

	@Override
	protected void layoutChildren(float x, float y, float w, float h)
	{
		content.setBounds(x, y, w, h);
	}
}
