package blob.controls;

import blob.app.AppContext;
import blob.text.Label;

/** Makes the label of a control. */
public interface LabelProvider {

	/**
	 * Makes the label for the text in this app context.
	 */
	Label createLabel(AppContext appContext, String text);
}
