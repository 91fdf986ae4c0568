package blob.request;

import blob.app.AppContext;
import blob.layout2.LayoutManager;
import blob.layout2.Theme;
import blob.popup.MessageDialog;
import blob.ui.ClickListener;

/** Asks the theme editor to open a layout theme under a title (command 76); no screen in the program takes it yet. */
public final class ThemeRequest {

	public String themeId;

	public String title;

	/** Asks the user whether to delete the theme; Yes removes it from the catalog and its styles from the skin, then tells the callback. */
	public static void confirmDelete(AppContext context, LayoutManager catalog, Theme theme, ClickListener callback) {
		MessageDialog dialog = new MessageDialog(context, "Delete theme " + theme.name + "?");
		dialog.setPositiveButton("Yes", btn -> {
			catalog.removeTheme(theme);
			// The callback gets 1 only after the theme is removed. No closes the dialog without
			// calling it.
			callback.onClick(1);
		});
		dialog.setNegativeButton("No", null);
		dialog.setTitle("Delete theme?");
		// Built last, after the buttons and title are set.
		dialog.buildMenu();
	}
}
