package blob.popup;

import blob.app.AppContext;
import blob.geom.Rect;
import blob.geom.Vec2;
import blob.layout.Background;
import blob.node.LayoutNode;
import blob.widget.Container;

/**
 * A layer over the whole window holding a panel, {@link #bounds}, centred and moved by {@link #offset}.
 * {@link #buildMenu()} opens it, {@link #close()} closes it.
 */
public abstract class Popup extends Container
{

	/** The panel, inside the window. */
	public final Rect bounds = new Rect();

	/** How far the panel has been moved from the centre. */
	public final Vec2 offset = new Vec2(0, 0);

	/** Whether a touch outside the panel closes the popup. */
	public boolean autoHide;

	protected final Background background;

	/** What opened the popup, such as the toolbar of a command. */
	public Object arg;

	public Popup(AppContext appContext)
	{
		super(appContext);
		// Added before any subclass adds its content.
		background = new Background(context, theme.sheet.find("popup"));
		addChild(background);
	}

	/** Opens the popup over everything else. */
	public void buildMenu()
	{
		context.ui.focusPopup(this);
	}

	public void close()
	{
		context.ui.closePopup(this, true);
	}

	/** The content of a popup that lays it out as one tree; null for one that places its children itself. */
	public LayoutNode buildLayoutTree()
	{
		return null;
	}

	/** The panel takes the size the content tree asks for, with a padding around it. */
	@Override
	public void layout()
	{
		LayoutNode tree = buildLayoutTree();
		// Without a tree the bounds are left as they are.
		if(tree == null) return;
		float pad = blob.ui.Dimens.padding * 3;
		Vec2 size = tree.getPreferredSize();
		// At least three columns wide plus a padding on each side, capped at the window; for
		// example, padding 4 gives pad 12, and content 100 wide with columns of 60 gives max(100,
		// 180) + 24 = 204.
		bounds.width = Math.min(width, Math.max(size.x, blob.ui.Dimens.columnWidth * 3) + pad * 2);
		// The content height plus both paddings, capped at the window height.
		bounds.height = Math.min(height, size.y + pad * 2);
		// Run after the size is set, since centring uses the new width and height.
		updateBounds();
		background.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
		tree.setBounds(bounds.x + pad, bounds.y + pad, bounds.width - pad * 2, bounds.height - pad * 2);
	}

	/** Called before the user closes the popup. */
	protected void beforeClose() {}

	/** A pinned popup keeps the touches outside its panel from what lies below. */
	public boolean isPinned()
	{
		return false;
	}

	/** Centres the panel in the window, moved by the offset. */
	protected void updateBounds()
	{
		// For example, a window 800 wide at x 0 with a panel 204 wide puts the panel at 298 plus
		// offset.x.
		bounds.x = x + (width - bounds.width) * 0.5f + offset.x;
		bounds.y = y + (height - bounds.height) * 0.5f + offset.y;
	}

	@Override
	public boolean onTouchDown(float x, float y, int button)
	{
		// The touch is local to the popup, while bounds include its position, so x and y are added
		// before the test.
		if(bounds.contains(x + this.x, y + this.y)) return true;
		if(autoHide)
		{
			close();
			return true;
		}
		// Outside the panel, a pinned popup takes the touch and an unpinned one lets it through.
		return isPinned();
	}

	/** Escape closes a popup that a touch outside closes. */
	@Override
	public boolean keyDown(int keycode)
	{
		// Other keys, and Escape on a popup that isn't auto-hiding, go to the container.
		if(keycode != com.badlogic.gdx.Input.Keys.ESCAPE || !autoHide) return super.keyDown(keycode);
		close();
		return true;
	}
}
