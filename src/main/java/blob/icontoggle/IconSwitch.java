package blob.icontoggle;

import blob.app.AppContext;
import blob.controls.ToggleButton;
import blob.geom.Vec2;
import blob.ui.Dimens;

/** A switch of one of several things, the tag telling which. The theme has no icon images: it shows its text. */
public final class IconSwitch extends ToggleButton {
	/**
	 * Tells which of the several things this switch stands for.
	 */
	public int tag;

	public IconSwitch(AppContext app, String icon, String text) {
		super(app, text);
	}

	/** As wide as its text: switches of a group flow one after another. */
	@Override public Vec2 getPreferredSize() {
		// The text's width plus four paddings; every switch is one row high.
		return new Vec2(label.getPreferredSize().x + Dimens.padding * 4, Dimens.rowHeight);
	}
}
