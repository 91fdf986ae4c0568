package blob.layoutview;

import blob.action.Action;
import blob.connection.ConnectionListener;
import blob.host.Host;
import blob.item.Item;
import blob.item.ItemWidget;
import blob.itemtypes.GroupItem;
import blob.json.JsonNode;
import blob.layout.Background;
import blob.layout2.Layout;
import blob.screen.Screen;
import blob.widget.Container;
import blob.widget.Widget;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout as presentation shows it: each item of the view of the window's orientation as the
 * widget of its type, at its place in the view (positions and sizes are fractions of it; a
 * group's members are fractions of the group).
 */
public final class LayoutView extends Container {
	private final Layout layout;
	/** The screen that opened the layout, if any. */
	public Screen parent;
	private int orientation;
	/** The actions of the items shown, started while they are; a tap on an item sets its actions active. */
	private final List<Action> actions = new ArrayList<>();
	/** Builds the view again when a mixer connects or goes, so that its actions start on the session there now. */
	private final ConnectionListener restart = (event, source) -> Gdx.app.postRunnable(() -> {
		if (actions.isEmpty()) return;
		orientation = 0;
		layout();
	});

	public LayoutView(Host host, Layout layout) {
		super(host);
		this.layout = layout;
		addChild(new Background(host));
	}

	@Override
	public void layout() {
		// 2 for portrait, 1 for landscape; 0 means nothing is built yet.
		final int shown = getDisplay().portrait ? 2 : 1;
		if (shown != orientation) {
			orientation = shown;
			// Stops the old actions and drops the listener before the children are rebuilt; child
			// 0 is the background and stays.
			dispose();
			children.subList(1, children.size()).clear();
			add(layout.getLayer(shown).getItems());
			// Dispose removed the listener just before, so it is registered once.
			context.getConnection().addListener(restart);
		}
		children.get(0).setBounds(x, y, width, height);
		// Walks the items in the order add() made the widgets, from index 1, after the background.
		place(layout.getLayer(shown).getItems(), x, y, width, height, 1);
	}

	private void add(List<Item> items) {
		for (Item item : items) {
			if (item instanceof GroupItem) {
				add(((GroupItem) item).children);
			} else {
				final List<Action> own = actions(item);
				// Only an item with actions gets a tap callback.
				final Widget widget = item.createWidget(context, false, own.isEmpty() ? null : index -> {
					for (Action action : own) action.setActive(true, this);
				});
				if (widget instanceof ItemWidget && !own.isEmpty()) ((ItemWidget) widget).follow(own.get(0));
				addChild(widget);
			}
		}
	}

	private List<Action> actions(Item item) {
		final List<Action> own = new ArrayList<>();
		for (JsonNode json : item.getActions()) {
			final Action action = context.getActionRegistry().fromJson(json);
			if (action == null) continue;
			action.load(json, true);
			// Actions start as soon as they are read.
			action.start().run();
			own.add(action);
		}
		actions.addAll(own);
		return own;
	}

	/** Places the widgets of the items, in the order {@link #add} made them, from index next on. */
	private int place(List<Item> items, float ax, float ay, float aw, float ah, int next) {
		for (Item item : items) {
			// In an area at x 0, width 800, a group at position.x 0.5, size.x 0.25 spans 400 to
			// 600; a member at position.x 0.5 of it starts at 500.
			final float ix = ax + item.position.x * aw, iy = ay + item.position.y * ah;
			final float iw = item.size.x * aw, ih = item.size.y * ah;
			if (item instanceof GroupItem) {
				next = place(((GroupItem) item).children, ix, iy, iw, ih, next);
			} else {
				final Widget widget = children.get(next++);
				widget.setBounds(ix, iy, iw, ih);
				widget.layout();
			}
		}
		return next;
	}

	@Override
	public void dispose() {
		context.getConnection().removeListener(restart);
		for (Action action : actions) action.stop().run();
		actions.clear();
		// The background is not disposed, and the children stay in the list until layout() clears
		// them.
		for (Widget child : children.subList(1, children.size())) {
			child.dispose();
		}
	}
}
