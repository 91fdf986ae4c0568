package blob.popup;

import blob.app.AppContext;

import java.util.Objects;

/** A popup with a single-line text and a progress indicator. */
public class TextPopup extends PinnablePopup
{
	/** Progress indicator */
	protected final blob.progress.ProgressBar indicator;

	/** Change text label at runtime */
	protected final blob.text.Label valueLabel;

	public TextPopup(AppContext app)
	{
		super(app);

		indicator = new blob.progress.ProgressBar(app);

		valueLabel = new blob.text.Label(app, "", 1, 2);

		// Add new elements after the title
		addChild(indicator);
		addChild(valueLabel);
	}

	public final void setText(String text)
	{
		// An equal text returns early so the label is left untouched; Objects.equals also covers
		// null.
		if(Objects.equals(text, valueLabel.getText())) return;

		valueLabel.setText(text);
	}

	@Override
	public final float maxContentWidth(float contentMaxWidth, float contentMaxHeight)
	{
		return contentMaxWidth * 0.7f;
	}

	@Override
	protected float maxContentHeight(float contentMaxWidth, float contentMaxHeight)
	{
		// The height stays fixed at one and a half rows whatever space is available.
		return blob.ui.Dimens.rowHeight * 1.5f;
	}

	@Override
	protected void layoutChildren(float x, float y, float w, float h)
	{
		// Layout the label and the indicator in the full content area
		blob.layout.BorderLayout group = new blob.layout.BorderLayout(0);
		// The text sits on top and the indicator takes the remaining centre area.
		group.setTop(valueLabel);
		group.center = indicator;
		group.setBounds(x, y, w, h);
	}

	public final void setValue(float progress)
	{
		indicator.setProgress(progress);
	}

	public final void showIndicator()
	{
		// Once set here, the indicator is left indeterminate; setValue does not reset it.
		indicator.setIndeterminate(true);
	}

}
