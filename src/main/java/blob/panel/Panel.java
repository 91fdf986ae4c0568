package blob.panel;

import blob.app.AppContext;
import blob.control.Control;
import blob.geom.Vec2;
import blob.widget.Container;
import blob.widget.Widget;

/** A row of the item editor that edits one setting of the item through its control, which fills the row. */
public abstract class Panel extends Container {

	public Panel(AppContext context) {
		super(context);
	}

	public abstract Control getControl();

	@Override
	public Vec2 getPreferredSize() {
		// getControl() must return a Widget, or this cast and the one in layout throw
		// ClassCastException.
		return ((Widget) getControl()).getPreferredSize();
	}

	@Override
	public void layout() {
		final Widget control = (Widget) getControl();
		control.setBounds(x, y, width, height);
		control.layout();
	}
}
