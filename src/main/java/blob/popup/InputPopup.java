package blob.popup;

import blob.app.AppContext;

/** A popup with a dynamic size and a text field */
public final class InputPopup extends PinnablePopup
{
	private final blob.text.TextArea textArea;

	/**
	 * Create a new input popup with the given title and text.
	 */
	public InputPopup(AppContext app, String title, String text)
	{
		super(app);

		setTitle(title);

		textArea = new blob.text.TextArea(app, text);

		addChild(textArea);
	}

	@Override
	public final float maxContentWidth(float contentMaxWidth, float contentMaxHeight)
	{
		// We try to fill the width, but don't go larger than six spacing units
		return Math.min(blob.ui.Dimens.spacing * 6, contentMaxWidth * 0.9f);
	}

	@Override
	protected final void layoutChildren(float x, float y, float w, float h)
	{
		// The text area takes the whole content area.
		textArea.setBounds(x, y, w, h);
	}

}
