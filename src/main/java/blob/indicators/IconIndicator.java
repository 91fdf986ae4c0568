package blob.indicators;

import blob.app.AppContext;
import blob.geom.Vec2;
import blob.render.Renderer;
import blob.ui.Dimens;
import blob.widget.Widget;

/** A mark that is filled while active and an outline else. The theme has no icon images, so the icon is not drawn. */
public final class IconIndicator extends Widget {
	private boolean active;

	public IconIndicator(AppContext app, String icon) {
		super(app);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override public Vec2 getPreferredSize() {
		return preferredSize.set(Dimens.rowHeight, Dimens.rowHeight);
	}

	@Override public void draw(Renderer renderer, float parentAlpha) {
		if (!visible) return;
		// A centred square half the shorter side: a 40 by 20 widget gets a 10 square 15 in from
		// its left.
		final float size = Math.min(width, height) / 2, ix = x + (width - size) / 2, iy = y + (height - size) / 2;
		// Drawn in the label colour so the mark matches the theme's text.
		renderer.setColor(theme.sheet.find("label").base.getColor());
		renderer.setAlpha(parentAlpha);
		if (active) renderer.fill(ix, iy, size, size);
		else drawRect(renderer, ix, iy, size, size, Dimens.stroke);
	}
}
