/*
 * Places an indicator icon left of the cell's content and draws it after the cell while the cell
 * is visible.
 */
package blob.controls;

import blob.app.AppContext;
import blob.cell.IconCell;
import blob.indicators.IconIndicator;
import blob.render.Renderer;
import blob.ui.Dimens;

/** A cell with an icon before its text, the icon filled while its indicator is active. */
public final class IconButton extends IconCell {
	public final IconIndicator indicator;

	public IconButton(AppContext ac, String text, String icon, int horizontal, int vertical) {
		super(ac, text, icon, horizontal, vertical);
		indicator = new IconIndicator(ac, icon);
	}

	@Override public void setBounds(float x, float y, float width, float height) {
		super.setBounds(x, y, width, height);
		// The indicator is a square of the height times the icon's scale, one padding left of the
		// x set by super.setBounds and centred vertically; height 40 and scale 0.5 give a 20
		// square, 10 below the top.
		final float size = height * icon.scale;
		indicator.setBounds(this.x - size - Dimens.padding, y + (height - size) / 2, size, size);
	}

	@Override public void draw(Renderer renderer, float parentAlpha) {
		super.draw(renderer, parentAlpha);
		if (visible) indicator.draw(renderer, parentAlpha);
	}
}
