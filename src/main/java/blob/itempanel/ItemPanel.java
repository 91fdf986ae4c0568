package blob.itempanel;

import blob.app.AppContext;
import blob.control.TextButton;
import blob.decor.Frame;
import blob.geom.Vec2;
import blob.layout3.ChannelLayout;
import blob.layout3.LayoutItem;
import blob.render.Renderer;
import blob.text.Label;
import blob.theme.Theme;
import blob.ui.Dimens;
import blob.view.PresetView;
import blob.widget.Container;

import java.util.List;

/**
 * The preview of a channel strip preset: its items side by side in the strip's order, each a framed
 * box with its id.
 */
public final class ItemPanel extends Container {
	private final Frame frame = new Frame();
	private ChannelLayout layout;
	private float scale = 1;

	public ItemPanel(AppContext context) {
		super(context);
	}

	/** Shows the items of the view's strip layout, framed as the theme draws buttons. */
	public void setup(PresetView view, Theme theme, float scale) {
		this.layout = view.layout;
		this.scale = scale;
		frame.setStyle(theme.sheet.find("button").base);
		refresh();
	}

	/** Builds the preview again from the strip layout, which may have changed. */
	@Override
	public void refresh() {
		children.clear();
		// One label per item, in the layout's order.
		for (LayoutItem item : layout.items)
			addChild(new Label(context, item.id, 1, 1));
		layout();
	}

	@Override
	public Vec2 getPreferredSize() {
		// Asks for no width; two rows high, times the scale.
		return preferredSize.set(0, Dimens.rowHeight * 2 * scale);
	}

	@Override
	public void layout() {
		// Equal widths: 300 wide with 3 items gives 100 each; no items, no division.
		final float w = children.isEmpty() ? 0 : width / children.size();
		for (int i = 0; i < children.size(); i++)
			children.get(i).setBounds(x + i * w, y, w, height);
	}

	@Override
	public void draw(Renderer renderer, float parentAlpha) {
		if (!visible) return;
		for (int i = 0; i < children.size(); i++) {
			// Every child is a label made in refresh, so the cast holds.
			final Label label = (Label) children.get(i);
			// The one frame is moved to each label and drawn before the labels, so the text sits
			// on top.
			frame.setBounds(label.x, label.y, label.width, label.height);
			frame.drawFrame(renderer);
		}
		super.draw(renderer, parentAlpha);
	}

	/** The strip's items as a list; "Up" moves an item one place ahead, and the preview follows. */
	public static final class OrderEditor extends Container {
		private final ItemPanel panel;

		public OrderEditor(AppContext context, ItemPanel panel) {
			super(context);
			this.panel = panel;
			fill();
		}

		private void fill() {
			children.clear();
			final List<LayoutItem> items = panel.layout.items;
			for (int i = 0; i < items.size(); i++) {
				// Children alternate label then button; layout and the preferred size rely on
				// those pairs.
				addChild(new Label(context, items.get(i).id, 0));
				final TextButton up = new TextButton(context, "Up", i);
				// The first item has nothing ahead of it.
				up.setEnabled(i > 0);
				up.clickListener = index -> {
					// The button's index is its item's place; it swaps with the item just before.
					panel.layout.swapItems(items.get(index - 1).id, items.get(index).id);
					panel.refresh();
					// Rebuilt, as the list order changed and these buttons hold the old indexes.
					fill();
				};
				addChild(up);
			}
			layout();
		}

		@Override
		public Vec2 getPreferredSize() {
			// One row per label and button pair: 3 items make 6 children and 3 rows.
			return preferredSize.set(0, children.size() / 2 * (Dimens.rowHeight + Dimens.padding));
		}

		@Override
		public void layout() {
			// Steps by pairs; a lone last child would stay unplaced.
			for (int i = 0; i + 1 < children.size(); i += 2) {
				final float top = y + i / 2 * (Dimens.rowHeight + Dimens.padding);
				children.get(i).setBounds(x, top, width - Dimens.columnWidth, Dimens.rowHeight);
				children.get(i + 1).setBounds(x + width - Dimens.columnWidth, top, Dimens.columnWidth, Dimens.rowHeight);
				children.get(i + 1).layout();
			}
		}
	}
}
