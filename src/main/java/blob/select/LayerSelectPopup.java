/*
 * A pinnable popup that lists one toggle per channel in a vertical column. bindSelection ties each
 * toggle to a caller's property. The OK item closes the popup and calls the confirm callback with
 * true.
 */
package blob.select;

import blob.app.AppContext;
import blob.channel.Channel;
import blob.compose.Arrangement;
import blob.controls.ToggleButton;
import blob.document.Document;
import blob.menu.MenuItem;
import blob.property.Property;
import blob.widget.Widget;

import java.util.List;
import java.util.function.Consumer;

/**
 * Picks channels: one toggle per channel, named as the channel; "OK" hands the choice on and
 * closes the popup.
 */
public final class LayerSelectPopup extends blob.popup.PinnablePopup {
	private final ToggleButton[] toggles;
	private Consumer<Boolean> onConfirm;

	public LayerSelectPopup(AppContext ac, List<Channel> layers, Document<?> document) {
		super(ac);
		toggles = new ToggleButton[layers.size()];
		for (int i = 0; i < toggles.length; i++) {
			toggles[i] = new ToggleButton(ac, layers.get(i).settings.name.get());
			addChild(toggles[i]);
		}
	}

	/** Binds each channel's toggle to the property at its index. */
	public void bindSelection(Property<Boolean>[] selection) {
		// selection needs at least as many properties as there are channels, or this throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < toggles.length; i++)
			toggles[i].bind(selection[i]);
	}

	public void setOnConfirm(Consumer<Boolean> onConfirm) {
		this.onConfirm = onConfirm;
	}

	@Override
	public void addMenuItems(MenuItem menu) {
		menu.addItem(1, "OK", "ok", 0);
	}

	@Override
	public void menuItemSelected(int id, Widget source) {
		if (id == 1) {
			// The popup closes before the callback runs; setOnConfirm must have been called first,
			// because a null callback throws here.
			close();
			onConfirm.accept(true);
			return;
		}
		super.menuItemSelected(id, source);
	}

	@Override
	public void layoutChildren(float x, float y, float width, float height) {
		// The arrangement is rebuilt on every layout, stacking the toggles with the standard
		// spacing.
		Arrangement column = new Arrangement(0, blob.ui.Dimens.spacing);
		for (ToggleButton toggle : toggles)
			column.add(toggle);
		column.build().setBounds(x, y, width, height);
	}
}
