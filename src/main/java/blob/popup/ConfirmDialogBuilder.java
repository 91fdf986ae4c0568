/*
 * Collects dialog settings in public fields plus a list of options, then show() hands them all to
 * a new platform input dialog and builds its menu. Each show() call creates a separate dialog from
 * the current settings.
 */
package blob.popup;

import blob.app.AppContext;
import blob.ui.Platform;

import java.util.ArrayList;
import java.util.List;

public final class ConfirmDialogBuilder
{
	private final Platform platform;
	private final AppContext app;

	public String title, message, warning;

	public String confirmLabel;

	public boolean cancelable;

	private final List<blob.option.Option> items;

	private blob.ui.DialogStyle style;

	public ConfirmDialogBuilder(AppContext app, Platform platform)
	{
		// By default the message is empty and the confirm label is "Ok", while title and warning
		// start as null.
		this.message = "";
		this.confirmLabel = "Ok";
		this.items = new ArrayList<blob.option.Option>();
		this.app = app;
		this.platform = platform;
	}

	public final ConfirmDialogBuilder addItem(blob.option.Option item) {
		this.items.add(item);
		return this;
	}

	public final blob.dialog.Dialog show(blob.callback.InputCallback callback) {

		final var dialog = platform.createInputDialog(app, this.title, this.message, this.warning, this.confirmLabel);
		dialog.setOptions(this.items);
		dialog.setCallback(callback);
		dialog.setStyle(this.style);
		dialog.setCancelable(this.cancelable);
		// The menu is built last, after the options, callback, style and cancelable flag have been
		// set.
		dialog.buildMenu();
		return dialog;
	}

}
