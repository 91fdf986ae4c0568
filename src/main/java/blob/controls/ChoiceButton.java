package blob.controls;

import blob.app.AppContext;
import blob.control.Control;
import blob.control.TextButton;
import blob.popup.ChoicePopup;
import blob.property.Property;
import blob.property.PropertyListener;

/** A button showing the chosen one of its options; a click lets the user choose another. */
public class ChoiceButton extends TextButton implements Control {
	private final String title;
	private Property<Integer> selection;
	private String[] names = new String[0];
	/**
	 * An index outside the names, such as -1, shows an empty label.
	 */
	private final PropertyListener<Integer> follow = (index, source) -> setLabel(index >= 0 && index < names.length ? names[index] : "");

	public ChoiceButton(AppContext context, String title) {
		super(context, title, 0);
		this.title = title;
	}

	@Override
	public void onClick(int id) {
		onButtonClick(id);
	}

	/** Lists the options; the one picked is chosen. */
	public void onButtonClick(int id) {
		// The popup gets the names array that is bound now.
		new ChoicePopup(context, title, names, this::select).buildMenu();
	}

	public void select(int index) {
		// Must be called only after bind. Passing this as the source lets listeners tell that the
		// change came from the button.
		selection.set(index, this);
	}

	/** Shows the option the property holds the index of, and follows it. */
	public void bind(Property<Integer> selection, String[] names) {
		// Drops the listener of any earlier binding first, so only one property is followed.
		clear();
		this.selection = selection;
		this.names = names;
		selection.observe(follow);
	}

	@Override
	public void clear() {
		if (selection != null) selection.removeListener(follow);
		selection = null;
	}

	@Override
	public float getValue() {
		// -1 while nothing is bound.
		return selection == null ? -1 : selection.get();
	}
}
