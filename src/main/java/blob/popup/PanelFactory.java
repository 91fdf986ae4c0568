package blob.popup;

import blob.app.AppContext;

/**
 * A callback that creates a new panel widget for a given app context.
 */
public interface PanelFactory
{
	/**
	 * Each call is expected to create a new panel for the given context.
	 */
	blob.widget.Container createPanel(AppContext app);
}
