package blob.layout2;

import blob.app.AppContext;
import blob.geom.Rect;
import blob.item.ItemContainer;
import blob.widget.Container;

/**
 * A canvas showing the items of one layout view. It tests its children for touches itself; the
 * area is where the items are laid out, the grid lies over it.
 */
public class LayoutContainer extends Container
{
	public final Rect area=new Rect();
	public final Grid grid=new Grid();
	public ItemContainer document;
	/** False while the children are rebuilt: nothing is drawn and no touch is taken. */
	public boolean ready;
	/** Whether the view may be panned while the layout is not edited. */
	public boolean panEnabled;
	/** Whether the item views have been placed in the area. */
	public boolean hasLayout;

	public LayoutContainer(AppContext context, ViewHost host)
	{
		super(context);
	}

	/** Sets the area the items are laid out in and places each child at its item's position and size. */
	public void setContentBounds(float x, float y, float width, float height)
	{
		area.set(x, y, width, height);
		ready=true;
		// Zero or negative width or height leaves the children unplaced, since item positions and
		// sizes are fractions of the area; the canvas is still marked ready.
		hasLayout=width>0&&height>0;
		if(!hasLayout)
			return;
		for(blob.widget.Widget child : children)
		{
			// Every child must be a ResizableView, or the cast throws.
			blob.item.Item item=((blob.main.ResizableView) child).data;
			// Fractions scale by the area: position.x 0.25 and size.x 0.5 in an area at x 100,
			// width 400 give left 200, width 200.
			child.place(x+item.position.x*width, y+item.position.y*height, item.size.x*width, item.size.y*height);
		}
	}

	public void removeChildAt(int index)
	{
		children.remove(index);
	}

	/** Keeps the touch that started here, so the drags and the release come to this canvas. */
	public void captureTouch(int x, int y, int pointer, int button)
	{
		pressed=true;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		// A hidden or disabled canvas takes no touch.
		return visible&&enabled&&onTouchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean keyDown(int keycode)
	{
		return onKeyDown(keycode);
	}

	public boolean onKeyDown(int keycode)
	{
		return false;
	}
}
