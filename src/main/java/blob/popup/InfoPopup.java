package blob.popup;

import blob.app.AppContext;
import blob.widget.Widget;

/** A popup that lists what is added to it, one line each, over the panel it is opened from. */
public final class InfoPopup extends MessageDialog {
	private final StringBuilder text = new StringBuilder();

	public InfoPopup(AppContext app, Widget panel) {
		super(app);
	}

	public void setModal(boolean modal) {
		// A modal popup is closed neither by a touch outside its panel nor by Escape.
		autoHide = !modal;
	}

	public void add(Object line) {
		// Newlines go only between lines, so the message never ends with one.
		if (text.length() > 0) text.append('\n');
		text.append(line);
		// The whole text is set again on every add.
		setMessage(text.toString());
	}

	public void show() {
		buildMenu();
	}
}
