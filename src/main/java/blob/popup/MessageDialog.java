package blob.popup;

import blob.app.AppContext;

import java.util.function.Consumer;

/** A popup showing a message. */
public class MessageDialog extends PinnablePopup
{

	private final blob.text.Label message;

	private Consumer<MessageDialog> onClose;

	public MessageDialog(AppContext app, String text)
	{
		super(app);
		message = new blob.text.Label(app, text, 1, 1);
		message.wrap = true;
		addChild(message);
	}

	/** A dialog with the title and the message, to be shown with buildMenu */
	public static MessageDialog create(AppContext app, String title, String text)
	{
		MessageDialog dialog = new MessageDialog(app, text);
		dialog.setTitle(title);
		return dialog;
	}

	/** The callback is told when the user closes the dialog. */
	public void setOnClose(Consumer<MessageDialog> onClose)
	{
		this.onClose = onClose;
	}

	@Override
	protected void beforeClose()
	{
		if(onClose != null) onClose.accept(this);
	}

	@Override
	protected void layoutChildren(float x, float y, float w, float h)
	{
		message.setBounds(x, y, w, h);
	}
}
