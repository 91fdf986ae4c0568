package blob.item;

import blob.app.AppContext;
import blob.decor.Frame;
import blob.render.Renderer;
import blob.text.Label;
import blob.ui.ClickListener;
import blob.widget.Container;

/** How a layout item shows: a framed box with the name of its type; a tap on it goes to the listener. */
public final class ItemWidget extends Container {
	private final Frame frame = new Frame();
	private final Label label;
	private final ClickListener listener;

	ItemWidget(AppContext context, Item item, ClickListener listener) {
		super(context);
		this.listener = listener;
		frame.setStyle(theme.sheet.find("button").base);
		label = new Label(context, item.type.id, 1, 1);
		addChild(label);
	}

	@Override
	public void onBoundsChanged() {
		frame.setBounds(x, y, width, height);
		label.setBounds(x, y, width, height);
	}

	@Override
	public void draw(Renderer renderer, float parentAlpha) {
		if (!visible) return;
		frame.drawFrame(renderer);
		super.draw(renderer, parentAlpha);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		return listener != null;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		listener.onClick(0);
	}
}
