package blob.tools;

import blob.app.Application;
import blob.json.JsonException;
import blob.layout2.Layout;

/**
 * Built-in tool layout of type id 2. Which items the tool shows is not known from the code that
 * uses it, so its layout starts without items.
 */
public final class TertiaryTool {
	private final Application env;

	public TertiaryTool(Application env) {
		this.env = env;
	}

	public Layout build(Layout layout) throws JsonException {
		// Returns the given layout unchanged; no items are added.
		return layout;
	}
}
