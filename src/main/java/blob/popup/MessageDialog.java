package blob.popup;

import blob.app.AppContext;

import java.util.function.Consumer;

/** A popup showing a message. */
public class MessageDialog extends PinnablePopup
{

	private final blob.text.Label message;

	private Consumer<MessageDialog> onClose;

	private String positive, negative;

	private Consumer<MessageDialog> onPositive, onNegative;

	public MessageDialog(AppContext app)
	{
		// Starts with an empty message.
		this(app, "");
	}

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

	public void setMessage(String text)
	{
		message.setText(text);
	}

	/** A button in the dialog's menu that closes it and tells the callback, if any. */
	public MessageDialog setPositiveButton(String label, Consumer<MessageDialog> callback)
	{
		// Returns the dialog so the buttons can be set in one chain.
		positive = label;
		onPositive = callback;
		return this;
	}

	public MessageDialog setNegativeButton(String label, Consumer<MessageDialog> callback)
	{
		negative = label;
		onNegative = callback;
		return this;
	}

	@Override
	public void addMenuItems(blob.menu.MenuItem menu)
	{
		// Ids 1 and 2 are the ones menuItemSelected treats as the buttons; the negative one is
		// added first.
		if(negative != null) menu.addItem(2, negative, null, 0);
		if(positive != null) menu.addItem(1, positive, null, 0);
	}

	@Override
	public void menuItemSelected(int menuId, blob.widget.Widget source)
	{
		// Any other id goes to the popup's own handling.
		if(menuId != 1 && menuId != 2)
		{
			super.menuItemSelected(menuId, source);
			return;
		}
		// The dialog is closed before the callback runs.
		close();
		// Id 1 is the positive button and id 2 the negative; a button with no callback only
		// closes.
		Consumer<MessageDialog> callback = menuId == 1 ? onPositive : onNegative;
		if(callback != null) callback.accept(this);
	}

	/** The callback is told when the user closes the dialog. */
	public void setOnClose(Consumer<MessageDialog> onClose)
	{
		this.onClose = onClose;
	}

	@Override
	protected void beforeClose()
	{
		// With no callback set, closing tells no one.
		if(onClose != null) onClose.accept(this);
	}

	@Override
	protected void layoutChildren(float x, float y, float w, float h)
	{
		message.setBounds(x, y, w, h);
	}
}
