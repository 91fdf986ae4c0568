package blob.item;

import blob.app.AppContext;
import blob.datamodel.EventRouter;
import blob.datamodel.Node;
import blob.decor.Frame;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.render.Renderer;
import blob.text.Label;
import blob.widget.Widget;

import com.badlogic.gdx.graphics.Color;

/**
 * A fader or value item: shows the connected mixer's value at the item's "path" in the data tree,
 * between its "min" and "max"; a fader dragged up or down sets that value, which the mixer's writer
 * sends on. A value changed at the mixer moves it. Without a mixer, or a path the mixer lacks, it is empty.
 */
final class ValueWidget extends Widget implements PropertyListener<Object> {
	private final Frame frame = new Frame();
	private final Label label;
	private final Item item;
	private final boolean fader, editing;
	private EventRouter tree;
	private Property<Object> property;
	/** Set by a change from any thread; the label takes the value on the next frame. */
	private volatile boolean changed = true;

	ValueWidget(AppContext context, Item item, boolean editing) {
		super(context);
		this.item = item;
		this.editing = editing;
		fader = item.type.id.equals("fader");
		frame.setStyle(theme.sheet.find("button").base);
		label = new Label(context, item.getName(), 1, 1);
	}

	private String path() {
		return item.getProperties().getString("path", "");
	}

	private float min() {
		return item.getProperties().getFloat("min", 0);
	}

	private float max() {
		return item.getProperties().getFloat("max", 1);
	}

	/** Follows the property at the path in the tree of the mixer connected now. */
	private void bind() {
		final EventRouter now = context.ui.host == null ? null : context.ui.host.app.getServices().dataTree;
		// Keeps the binding while the tree is the same and the bound property's key still equals
		// the path.
		if (now == tree && (property == null || path().equals(property.getKey()))) return;
		// Stops listening to the old property, so it no longer marks this widget changed.
		if (property != null) property.removeListener(this);
		tree = now;
		// No mixer or an empty path leaves the widget without a property.
		final Node node = now == null || path().isEmpty() ? null : now.resolve(path());
		property = node == null ? null : node.getDefaultProperty();
		if (property != null) property.addListener(this);
		// Makes the next draw refresh the label.
		changed = true;
	}

	private float level() {
		final Object v = property == null ? null : property.get();
		// Non-numbers, no property and a zero-width range give an empty fader, never a division by
		// zero.
		if (!(v instanceof Number) || max() == min()) return 0;
		// Clamped to 0..1: with min 0 and max 10, 2.5 fills a quarter, and 12 fills it all.
		return Math.max(0, Math.min(1, (((Number) v).floatValue() - min()) / (max() - min())));
	}

	private void show() {
		final Object v = property == null ? null : property.get();
		label.setText(item.getName() + (v == null ? "" : "\n" + v));
	}

	@Override
	public void dataChanged(Object value, Object source) {
		// Only flags the change; the label is redone in draw.
		changed = true;
	}

	@Override
	public void onBoundsChanged() {
		frame.setBounds(x, y, width, height);
		label.setBounds(x, y, width, height);
		label.layout();
	}

	@Override
	public void draw(Renderer renderer, float parentAlpha) {
		if (!visible) return;
		// Bound on each frame, so a mixer that connects or leaves is picked up without a call from
		// outside.
		bind();
		if (changed) {
			changed = false;
			show();
		}
		frame.drawFrame(renderer);
		if (fader) {
			final float h = height * level();
			renderer.setColor(Color.toFloatBits(0.3f, 0.5f, 0.8f, 0.6f));
			// y grows downward: the bar rises from the bottom edge and is h tall.
			renderer.fill(x + 2, y + height - h, width - 4, h);
		}
		label.draw(renderer, parentAlpha);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Value items, the layout editor and an unbound path take no touches.
		if (!fader || editing || property == null) return false;
		touchDragged(x, y);
		return true;
	}

	/** The fader's top follows the touch: the top edge is max, the bottom min. */
	@Override
	public void touchDragged(float x, float y) {
		if (property == null) return;
		// y counts down from the top: y 0 gives max, y equal to height gives min; outside is
		// clamped.
		final float f = Math.max(0, Math.min(1, 1 - y / height));
		final float v = min() + f * (max() - min());
		final Object old = property.get();
		// Keeps the value's number type, Integer rounded; any other value is sent as Float. This
		// widget is the source.
		property.set(old instanceof Integer ? Integer.valueOf(Math.round(v)) : old instanceof Double ? Double.valueOf(v) : Float.valueOf(v), this);
	}

	@Override
	public void dispose() {
		if (property != null) property.removeListener(this);
		property = null;
		label.dispose();
	}
}
