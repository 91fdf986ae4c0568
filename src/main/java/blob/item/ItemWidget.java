package blob.item;

import blob.action.Action;
import blob.action.ActionObserver;
import blob.app.AppContext;
import blob.decor.Frame;
import blob.render.Renderer;
import blob.text.Label;
import blob.ui.ClickListener;
import blob.widget.Container;

/**
 * How a layout item shows: a framed box with the name of its type, or the item's name over the value of
 * the action it follows (e.g. the name of the preset or scene it loads); a tap on it goes to the listener.
 */
public final class ItemWidget extends Container {
	private final Frame frame = new Frame();
	private final Label label;
	private final ClickListener listener;
	private final Item item;
	/** Set by a change of the action from any thread; the label takes it on the next frame. */
	private volatile String text;

	ItemWidget(AppContext context, Item item, ClickListener listener) {
		super(context);
		this.listener = listener;
		this.item = item;
		frame.setStyle(theme.sheet.find("button").base);
		// Shows the type id until follow gives it a text.
		label = new Label(context, item.type.id, 1, 1);
		addChild(label);
	}

	/** Shows the action's value under the item's name, and again each time it changes. */
	public void follow(Action action) {
		// Only stores the text; the label is changed in draw, so a change from another thread
		// never touches the label itself.
		final Runnable show = () -> text = item.getName() + "\n" + action.getValueText();
		show.run();
		action.addObserver(new ActionObserver() {
			@Override public void valueChanged(Object source, int lane, boolean fromClientSync) {
				// Any change of value, whichever lane or source, redraws the whole text.
				show.run();
			}

			@Override public void refresh() {
				show.run();
			}

			@Override public void selectionChanged(boolean active) {
			}
		});
	}

	@Override
	public void onBoundsChanged() {
		frame.setBounds(x, y, width, height);
		label.setBounds(x, y, width, height);
	}

	@Override
	public void draw(Renderer renderer, float parentAlpha) {
		if (!visible) return;
		// Read once, so the check and the label use the same text.
		final String now = text;
		if (now != null) {
			label.setText(now);
			// Cleared so the label is set once per change, not every frame.
			text = null;
		}
		frame.drawFrame(renderer);
		super.draw(renderer, parentAlpha);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Without a listener the touch is not taken.
		return listener != null;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		listener.onClick(0);
	}
}
