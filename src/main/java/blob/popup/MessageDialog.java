package blob.popup;

import blob.app.AppContext;

/** A popup showing a message. */
public class MessageDialog extends PinnablePopup
{

	private final blob.text.Label message;

	public MessageDialog(AppContext app, String text)
	{
		super(app);
		message = new blob.text.Label(app, text, 1, 1);
		message.wrap = true;
		addChild(message);
	}

	@Override
	protected void layoutChildren(float x, float y, float w, float h)
	{
		message.setBounds(x, y, w, h);
	}
}
