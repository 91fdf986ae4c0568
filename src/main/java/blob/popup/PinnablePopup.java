package blob.popup;

import blob.app.AppContext;
import blob.layout.Background;
import blob.property.Property;

/**
 * A popup window that can be pinned to the screen.
 * Subclasses override {@link #layoutChildren(float, float, float, float)} and lay out
 * their content inside the given (contentX, contentY, contentWidth, height) bounds.
 * In {@link #layout()} we reserve space at the top of the popup for the
 * title label and the menu buttons. The title bar can be dragged to move the popup.
 * The popup bounds are fitted to the content size, so they may not match the
 * size of the window.
 */
public abstract class PinnablePopup extends Popup implements blob.menu.MenuListener
{
	/** Title label of the popup, see {@link #setTitle(String)} */
	protected final blob.text.Label titleLabel = new blob.text.Label(context, "", 1, 0);

	/** Content bounds excluding the title area. Set after popup is laid out */
	protected float contentX, contentWidth;

	/** Alpha of the title separator and the top of the content area */
	private float alpha, contentY;

	/** Whether the popup is "pinned" */
	private boolean pinned = true;

	/** Whether the popup is being dragged. Is true when we start dragging from the titlebar */
	private boolean dragging;

	/** Store the last drag point for changing the popup position in {@link #onTouchDragged(float, float)} */
	private final blob.geom.Vec2 dragStart = new blob.geom.Vec2(0.0F, 0.0F);

	/** All buttons of the popup menu */
	private blob.widget.Widget[] menuItems;

	/** The pin button, kept to pass on the enabled state */
	private PinButton pinButton;

	/** Holds whether the popup is unpinned */
	private final Property<Boolean> unpinnedState = blob.data.Properties.create(Boolean.FALSE);

	/** Backdrop shown while the popup is pinned */
	private final Background overlay;

	public PinnablePopup(AppContext app)
	{
		super(app);

		// The style is looked up by name, so the skin must define a "popup overlay" entry.
		var overlayStyle = theme.sheet.find("popup overlay");
		overlay = new Background(app, overlayStyle);
		// The overlay only draws; input is left to the popup and its children.
		overlay.setEnabled(false);

		// Add this as the first element, so that it is drawn as the first element.
		children.add(0, overlay);

		// Setup the title label
		titleLabel.setAlignment(com.badlogic.gdx.utils.Align.left);
		// The separator alpha is taken once from the background colour at construction and not
		// updated afterwards.
		alpha = background.color.a;

		// Add to the popup
		addChild(titleLabel);
	}

	/**
	 * Add the pin menu entry. Subclasses can override
	 * if they shouldn't be able to be pinned
	 */
	protected void addPinMenuItem(blob.menu.MenuItem menu)
	{
		// Only a popup that is already pinned gets the pin entry.
		if(!pinned)
			return;

		menu.addItem(41, "Pin", "pin", 0);
	}

	@Override
	public final boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned)
	{
		// Repeating the current state returns early, so the overlay is never added twice.
		if(this.pinned == pinned) return;

		// The property holds the opposite of pinned, so it is true while the popup is unpinned.
		unpinnedState.set(!pinned, this);
		this.pinned = pinned;

		if(pinned)
		{
			// Index 0 puts the overlay back under every other child, matching the constructor.
			children.add(0, overlay);
			context.ui.focusPopup(this);
		}
		else
		{
			removeChild(overlay);
		}
	}

	@Override
	public void menuItemSelected(int menuId, blob.widget.Widget source)
	{
		// Id 41 is the same id that addPinMenuItem registers for the pin entry.
		if(menuId == 41)
		{
			setPinned(!pinned);
			return;
		}
	}

	@Override
	public void buildMenu()
	{
		blob.menu.MenuItem menu = new blob.menu.MenuItem();
		addMenuItems(menu);
		addPinMenuItem(menu);

		int items = menu.children.size();
		// One extra slot at the end is kept for the pin button, so an empty menu still yields one
		// button.
		blob.widget.Widget[] buttons = new blob.widget.Widget[items + 1];
		for(int i = 0; i < items; i ++)
		{
			var data = menu.children.get(i);

			var menuButton = new blob.menu.MenuButton(context, data, "popup menu-item");
			menuButton.setMenuListener(this);
			addChild(menuButton);
			buttons[i] = menuButton;
		}

		pinButton = new PinButton(context);
		// On an unpinned popup the button pins it; on a pinned popup it closes it after
		// beforeClose.
		pinButton.setMenuListener((i, event) ->
		{
			if(!pinned)
			{
				setPinned(true);
			}
			else
			{
				beforeClose();
				context.ui.closePopup(this, true);
			}
		});
		// The field is null until the menu is built, so setEnabled checks it and this line applies
		// the state already set.
		pinButton.setEnabled(enabled);
		addChild(pinButton);
		buttons[items] = pinButton;
		menuItems = buttons;

		// Runs after menuItems is filled, since layout reads that array.
		super.buildMenu();
	}

	@Override
	public final void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		// Before buildMenu has run there is no pin button yet.
		if(pinButton != null)
			pinButton.setEnabled(enabled);
	}

	public final PinnablePopup setTitle(String title)
	{
		titleLabel.setText(title);
		return this;
	}


	/** Populate the top menu of the popup */
	public void addMenuItems(blob.menu.MenuItem menu)
	{
		// empty
	}

	@Override
	public void layout()
	{
		// Overlay fills the window bounds
		overlay.setBounds(x, y, width, height);

		float gap = blob.ui.Dimens.padding;
		float padding = gap * 3;
		float padding2 = padding * 2;
		float menuItemSz = blob.ui.Dimens.buttonSize * 1.6f;
		float titlePadding = blob.ui.Dimens.spacing;
		float titleH = gap * 5 + menuItemSz;

		// Let the content choose its size inside the available space
		float contentMaxWidth = width - padding2;
		// Uses the full title height of one row; the real header height is computed after the
		// buttons are placed.
		float contentMaxHeight = height - titleH;
		float contentMaxW = maxContentWidth(contentMaxWidth, contentMaxHeight);
		// Example: width 1000, padding2 60 and content wanting 564 give a popup 624 wide, never
		// wider than the window.
		bounds.width = Math.min(width, contentMaxW + padding2);
		contentWidth = bounds.width - padding2;
		float contentMaxH = maxContentHeight(contentMaxWidth, contentMaxHeight);

		// Manually layout the button positions
		blob.geom.Vec2[] menuItemPos = new blob.geom.Vec2[menuItems.length];
		float nextBtnX;
		// The first button sits at the right edge, inset by four strokes.
		float btnX = nextBtnX = bounds.width - menuItemSz - blob.ui.Dimens.stroke * 4;
		float btnY = 0;
		float minMenuX = padding + titlePadding;
		float dx = blob.ui.Dimens.padding * 4;
		int rows = 1;

		// The buttons are placed right-to-left, starting with the last one.
		// A new row is started when a button would reach into the title.
		for(int i = menuItems.length - 1; i >= 0; -- i)
		{
			menuItemPos[i] = new blob.geom.Vec2(btnX, btnY);

			// The first button (i == 0) never moves the cursor, so it cannot start an empty row.
			if(i > 0 && (btnX -= menuItemSz + dx) < minMenuX)
			{
				btnX = nextBtnX;
				btnY += menuItemSz;
				rows ++;
			}
		}

		// With a single row the title takes the space left of the buttons
		float menuItemsW = titlePadding;
		// With several rows the title keeps only titlePadding width.
		if(rows == 1) menuItemsW = btnX;

		float menuH = menuItemSz * rows;
		float headerH = gap * 5 + menuH;
		// The popup never grows taller than the window; contentH can be smaller than the content
		// asked for.
		bounds.height = Math.min(height, contentMaxH + headerH);
		float contentH = bounds.height - headerH;

		updateBounds();

		// Check if we are still inside the window, if not then limit the position
		float minX = bounds.x + bounds.width - width;
		// If the right or bottom edge passes the window, both the drag offset and the bounds are
		// shifted back by the overflow.
		if(minX > x) { offset.x -= minX; bounds.x -= minX; }

		float minY = bounds.y + bounds.height - height;
		if(minY > y) { offset.y -= minY; bounds.y -= minY; }

		titleLabel.setAlignment(com.badlogic.gdx.utils.Align.left);
		titleLabel.setBounds(bounds.x + padding, bounds.y, menuItemsW, menuH);

		background.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

		// The content is placed below the title
		contentY = bounds.y + menuH + gap;
		contentX = bounds.x + padding;

		float pinX = bounds.x;
		float menuItemPadRel = gap * 0.5f;
		// Button positions are relative to the popup's top left, lowered by half a gap.
		float pinY = bounds.y + menuItemPadRel;
		for(int i = menuItems.length - 1; i >= 0; -- i)
		{
			var item = menuItems[i];
			var pos = menuItemPos[i];
			item.setBounds(pos.x + pinX, pos.y + pinY, menuItemSz, menuItemSz);
		}

		// Layout the popup content
		layoutChildren(contentX, contentY + padding, contentWidth, contentH - gap);
	}

	/**
	 * Return the maximum width that the content can claim.
	 * In {@link #layout()}, the width of the popup is determined from it.
	 * {@link #layoutChildren(float, float, float, float)} then needs to respect this width.
	 */
	public float maxContentWidth(float contentMaxWidth, float contentMaxHeight)
	{
		return contentMaxWidth * 0.6f;
	}

	/**
	 * Return the maximum height that the content can claim.
	 * In {@link #layout()}, the height of the popup is determined from it.
	 * {@link #layoutChildren(float, float, float, float)} then needs to respect this height.
	 */
	protected float maxContentHeight(float contentMaxWidth, float contentMaxHeight)
	{
		return contentMaxHeight * 0.6f;
	}

	/**
	 * Layout the children inside the content area
	 * @param x Left edge of the content area
	 * @param w Width of the content area
	 */
	protected abstract void layoutChildren(float x, float y, float w, float h);

	/** Draws the popup and the title separator */
	@Override
	public void draw(blob.render.Renderer buf, float parentAlpha)
	{
		if(pinned)
			buf.pushState();

		super.draw(buf, parentAlpha);

		// Draw title separator on top
		buf.setAlpha(alpha);
		buf.drawRegion(pixel,
			contentX,
			contentY,
			contentWidth,
			blob.ui.Dimens.stroke);

		if(pinned)
			buf.popState();
	}

	/**
	 * Reports the touch as handled while the title bar is being dragged.
	 */
	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		boolean hits = super.touchDown(screenX, screenY, pointer, button);
		// While a title drag is active the touch always counts as handled, even if super reports a
		// miss.
		if(dragging) return true;
		return hits;
	}

	@Override
	public final boolean onTouchDown(float relativeX, float relativeY, int button)
	{
		float wx = relativeX + x, wy = relativeY + y;
		// Start dragging if the touch is inside the title bar
		if(wy < contentY && wy >= bounds.y && wx >= bounds.x && wx <= bounds.x + bounds.width)
		{
			dragging = true;
			dragStart.x = relativeX;
			dragStart.y = relativeY;
			return true;
		}

		// Any touch outside the title bar ends a drag.
		dragging = false;
		return super.onTouchDown(relativeX, relativeY, button);
	}

	@Override
	public final void onTouchDragged(float relativeX, float relativeY)
	{
		if(!dragging) return;

		// Keep the popup inside the window bounds.
		float maxOffsetX = width * 0.5f - bounds.width * 0.5f, maxOffsetY = height * 0.5f - bounds.height * 0.5f;
		float newX = offset.x + relativeX - dragStart.x, newY = offset.y + relativeY - dragStart.y;
		offset.x = Math.min(maxOffsetX, Math.max(-maxOffsetX, newX));
		offset.y = Math.min(maxOffsetY, Math.max(-maxOffsetY, newY));

		// Storing the new point makes each event move by the delta since the last one.
		dragStart.x = relativeX; dragStart.y = relativeY;

		// Children are laid out absolutely, so we have to update them
		layout();
	}

	/** Menu button drawn as a cross, its listener pins or closes the popup */
	static final class PinButton extends blob.menu.MenuButton
	{
		/** Cached icon */
		private com.badlogic.gdx.graphics.g2d.TextureRegion icon =
			context.ui.getTheme().pinIcon;

		public PinButton(AppContext app)
		{
			super(app, new blob.menu.MenuItem(), "popup menu-item");
		}

		@Override
		public final void onClick(int menuId)
		{
			// The clicked id is ignored; the listener always gets this button's itemId and a null
			// source.
			menuListener.menuItemSelected(itemId, null);
		}

		@Override
		public final void layout()
		{
			background.setBounds(x, y, width, height);

			// The cross fills the middle of the smaller side, from 30% to 70% of it.
			float s = Math.min(width, height);
			float far = s * 0.7f, near = s * 0.3f;

			blob.shape.LineShape builder = new blob.shape.LineShape(2);
			float stroke = blob.ui.Dimens.stroke;

			builder.addLine(near, near, far, far, stroke);
			builder.addLine(far, near, near, far, stroke);

			icon = builder.build();
		}

		@Override
		public final void draw(blob.render.Renderer buf, float parentAlpha)
		{
			if(!visible)
				return;

			background.draw(buf, parentAlpha);

			buf.setColor(style.getColor());
			buf.draw(icon, x, y);
		}
	}

}
