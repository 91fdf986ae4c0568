package blob.skin;

import blob.asq.CssDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * The styles in use on top of the theme: the blocks of the custom layout themes, which the style
 * sheet consults after its own.
 */
public final class Skin {
	/**
	 * One instance shared by the whole app.
	 */
	public static final Skin CURRENT = new Skin();

	public final Styles styles = new Styles();

	public static final class Styles {
		public final List<CssDocument.Block> components = new ArrayList<>();

		public void reset() {
			// Drops every custom block, so only the sheet's own styles remain.
			components.clear();
		}
	}
}
