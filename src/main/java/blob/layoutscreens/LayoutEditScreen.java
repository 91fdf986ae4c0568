/*
 * Edits a layout, found by layoutId, in a MainPanel. Toolbar commands, ctrl shortcuts and item
 * actions raised by the editor all end in calls on editor.detail, with copy and paste going
 * through the layout manager's clipboard. The editor's own state lives in savedState: deactivate
 * saves into it and autosaves, saveState merges it into the host's store beside "layID", and
 * restoreState keeps that whole store so the next activate hands it to editor.storage. A settings
 * dialog edits a JSON copy of the layout config and on apply reports the layers before and after,
 * so the screen can move items between them.
 */
package blob.layoutscreens;

import blob.layout.BorderLayout;
import blob.layout.BoxLayout;
import blob.node.LayoutNode;
import blob.commands.CommandArg;
import blob.app.AppContext;
import blob.dialog.Dialog;
import blob.geom.Vec2;
import blob.host.Host;
import blob.icon.Icons;
import blob.items.Entry;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.json.Serializer;
import blob.main.DiagramPanel;
import blob.main.MainPanel;
import blob.main.SelectionListener;
import blob.main.ResizableView;
import blob.layout2.Layout;
import blob.layout2.LayoutConfig;
import blob.layout2.LayoutManager;
import blob.menu.MenuButton;
import blob.menu.MenuItem;
import blob.asw.MessageBus;
import blob.util.ObservableBundle;
import blob.options.Option;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.popup.ItemPicker;
import blob.popup.PinnablePopup;
import blob.popup.Popup;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.screen.Screen;
import blob.settings.PageList;
import blob.settings.SettingsGroup;
import blob.settings.SettingsItem;
import blob.settingsui.SettingsPanel;
import blob.support.Autosave;
import blob.support.ButtonHandler;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.ui.DialogStyle;
import blob.uiitems.LayoutListener;
import blob.item.ItemContainer;
import blob.item.Item;
import blob.uiitems.UiItemRef;
import blob.data.Properties;
import blob.control.TextButton;
import com.badlogic.gdx.Input;

import java.io.IOException;
import java.util.List;

/**
 * The layout screen that shows UI layouts in "Edit" mode
 */
public final class LayoutEditScreen extends Screen implements ObservableBundle.ChangeListener, SelectionListener, LayoutListener, ButtonHandler.Listener
{
	String layoutId;
	private Layout layout;
	/**
	 * Container last reported through updateTitle; placing a new item and opening the add-item
	 * picker both need it set.
	 */
	private ItemContainer activeView;
	MainPanel editor;
	private LayoutManager layoutManager;
	private JsonNode savedState;
	private final ButtonHandler buttonHandler = new ButtonHandler(this);
	private final Property<Boolean> previewEnabled = Properties.create(false);
	/**
	 * Last value seen by the preview listener, so setEditable is called only when the value
	 * actually changes.
	 */
	private boolean previewState = false;

	public LayoutEditScreen(Host host)
	{
		super(host, 32);
		// The listener reaches editor, which exists only after activate; the Preview toolbar item
		// bound to this property is added only while editor is set.
		previewEnabled.addListener((v, arg) ->
		{
			if (previewState != v) {
				editor.setEditable(v);
			}
			previewState = v;
		});
	}

	@Override
	public final void restoreState(JsonNode store)
	{
		super.restoreState(store);
		// The whole store, including "layID", is kept and given to the editor as its storage on
		// the next activate.
		savedState = store;
		layoutId = store.getString("layID", layoutId);
	}

	@Override
	public final void activate()
	{
		layoutManager = app.layoutManager;
		layout = layoutManager.findLayout(layoutId);
		if (layout == null) {
			MessageBus.report(host, "Layout doesn't exist", 0);
			host.close();
			return;
		}
		host.setTitle("Edit Layout");

		if (layout == null) {
			host.close();
			return;
		}

		if (layout.config.hasTid()) {
			// With a tid, layoutId becomes the value generateTid returns, and that value is what
			// saveState writes under "layID".
			layoutId = layout.generateTid();
		}

		editor = new MainPanel(host, this, this);
		editor.load(layout, app.layoutManager);
		if (savedState != null) {
			editor.storage = savedState;
		}
		host.show(editor);
	}

	@Override
	public final void deactivate()
	{
		if (editor != null) {
			// A fresh node each time, so state from an earlier session is replaced rather than
			// merged.
			savedState = new JsonNode();
			editor.save(savedState);
			editor.dispose();
			editor = null;
		}

		try {
			Autosave.save(host, app);
		}
		catch (IOException e) {
			// Save failures are ignored here
		}
	}

	@Override
	public final void saveState(JsonNode store)
	{
		super.saveState(store);
		store.putString("layID", layoutId);
		if (savedState != null) {
			// Merges the editor's keys into the same store, next to "layID".
			store.putAll(savedState);
		}
	}

	@Override
	public final void addToolbarItems(MenuItem root)
	{
		if (editor == null) {
			return;
		}

		// The label is empty because the button's formatter shows the current zoom from
		// editor.preview.zoom instead; clicking it opens ItemToolsDialog through command 10.
		root.add(new MenuItem(10, "", Icons.NONE, 0)
		{
			@Override
			public final MenuButton create(AppContext ctx)
			{
				MenuButton btn = super.create(ctx);
				btn.label.setFormatter(new ZoomLabelFormatter(this, editor.preview.zoom));
				return btn;
			}
		});

		// Preview (5) has no branch in handleCommand; its check state is the previewEnabled
		// property itself.
		root.addItem(5, "Preview", Icons.NONE, 0).checked = previewEnabled;
		root.addItem(4, "Undo", "undo", 0);
		root.addItem(100, "Settings", "gear", 0);
	}

	@Override
	public final boolean handleCommand(int menuItem, CommandArg arg)
	{
		if (menuItem == 10) {
			Popup p = new ItemToolsDialog(host, editor);
			p.arg = arg;
			p.buildMenu();
			return true;
		}
		else if (menuItem == 4) {
			// Preview is switched off before undoing; undo returns false when there is nothing to
			// revert.
			previewEnabled.set(false, this);
			if (!editor.detail.undo()) {
				MessageBus.report(host, "Nothing to undo", 0);
			}
			return true;
		}
		else if (menuItem == 100) {
			// The listener receives the layer shown before and after the change. When they differ,
			// the items are copied from the old layer into the new one and the old one is emptied;
			// the editor is then reloaded after exclusivity is enforced.
			LayoutSettingsDialog d = new LayoutSettingsDialog(host, layout, ((layout, before, after) -> {
				editor.dispose();
				if (before != after) {
					after.clear();
					after.copyFrom(before);
					before.clear();
					updateTitle(after);
				}
				layoutManager.enforceExclusive(layout);
				editor.load(layout, layoutManager);
			}));
			d.buildMenu();
			return true;
		}

		return false;
	}

	@Override
	public final boolean onKeyPress(int keyCode)
	{
		// Key state is tracked by buttonHandler; a release is recorded there and then still passed
		// to the base screen.
		return buttonHandler.press(keyCode);
	}

	@Override
	public final boolean onKeyUp(int keyCode)
	{
		buttonHandler.release(keyCode);
		return super.onKeyUp(keyCode);
	}

	@Override
	public final boolean keyDown(int keyCode, boolean shift, boolean ctrl)
	{
		// The focused item can be null; copy and delete then decline the key.
		ResizableView selected = editor.detail.focusedItem;

		if (ctrl) {
			// copy
			if (keyCode == Input.Keys.C) {
				if (selected == null) {
					return false;
				}
				copyItem(selected);
				return true;
			}
			// paste
			if (keyCode == Input.Keys.V) {
				pasteItems();
				return true;
			}

			// undo
			if (keyCode == Input.Keys.Z || keyCode == Input.Keys.Y) {
				// Both ctrl+Z and ctrl+Y undo; unlike the toolbar Undo, the result is not
				// reported.
				editor.detail.undo();
				return true;
			}
		}

		// delete
		if (keyCode != Input.Keys.DEL && keyCode != Input.Keys.FORWARD_DEL) {
			return false;
		}
		if (selected == null) {
			return false;
		}
		// Ctrl combinations not handled above reach this point too, so ctrl with DEL or
		// FORWARD_DEL still deletes.
		deleteItem(selected);
		return true;
	}

	private boolean placeItem(Item item)
	{
		// Without an active container there is nowhere to add the item, so nothing is placed.
		if (activeView == null) {
			return false;
		}

		// Preview is turned off before the item is added, as the Undo command does.
		if (previewEnabled.get()) {
			previewEnabled.set(false, this);
		}

		Vec2 center = editor.preview.getViewCenter();
		// Centres the item on the visible area: view centre (400, 300) and size (100, 50) give
		// position (350, 275).
		item.position.set(center.x - item.size.x / 2, center.y - item.size.y / 2);

		ResizableView res = editor.detail.addAndSelect(item);
		if (res != null) {
			return true;
		}
		return false;
	}

	/**
	 * Records the container as activeView and sets the subtitle to the layout name, adding
	 * ",portrait" when the container is the layout's verticalView and ",landscape" otherwise;
	 * orientation 0 gets no suffix.
	 */
	@Override
	public final void updateTitle(ItemContainer view)
	{
		activeView = view;

		String title = layout.config.name;
		if (layout.config.orientation != 0) {
			if (layout.verticalView == view) {
				title += ",portrait";
			}
			else {
				title += ",landscape";
			}
		}

		host.setSubtitle(title);
	}

	@Override
	public final void onSelectionChanged(ResizableView res, boolean isGroup)
	{

	}

	/**
	 * Dispatches editor item actions by code, and codes not listed are ignored: 2 copies then
	 * pastes, 11 pastes, 1 copies, 4 asks before deleting, and 9 and 8 change stacking order.
	 */
	@Override
	public final void onItemAction(int action, ResizableView res)
	{
		if (action == 2) {
			copyItem(res);
			pasteItems();
			return;
		}

		if (action == 11) {
			pasteItems();
			return;
		}

		if (action == 1) {
			copyItem(res);
			return;
		}

		if (action == 4) {
			MessageDialog p = new MessageDialog(host, "Delete " + res.data.getName() + "?");
			p.setNegativeButton("No", null);
			p.setPositiveButton("Yes", btn -> deleteItem(res));
			p.setTitle("Delete item?");
			p.buildMenu();
			return;
		}

		if (action == 9) {
			editor.detail.sendToBack(res);
			return;
		}
		if (action == 8) {
			editor.detail.bringToFront(res);
			return;
		}

		if (action == 5) {
			editor.detail.expandGroup(res, true, true);
			return;
		}

		if (action == 12) {
			editor.detail.regroupSelection();
			return;
		}

		if (action == 6) {
			// Locking or unlocking also clears the whole selection.
			editor.detail.lockItem(res);
			editor.detail.clearSelectionExcept(null, true);
			return;
		}

		if (action == 7) {
			editor.detail.unlockItem(res);
			editor.detail.clearSelectionExcept(null, true);
			return;
		}

		if (action == 3) {
			if (activeView == null) {
				return;
			}
			// The picker lists the catalog of the active container; a choice creates a new item
			// and places it at the view centre.
			List<UiItemRef> refs = activeView.getCatalog(app).getItems();
			ItemPicker<UiItemRef> picker = new ItemPicker<>(host, refs, (recycle, uir) -> placeItem(uir.create()));
			picker.setGroupName("General");
			picker.setTitle("Add UI item");
			picker.buildMenu();
		}
	}

	private void copyItem(ResizableView res)
	{
		// The clipboard is replaced with the models collected for this view.
		List items = editor.detail.collectModels(res);
		layoutManager.setClipboard(items);
	}

	private void deleteItem(ResizableView res)
	{
		editor.detail.deleteItem(res);
	}

	private void pasteItems()
	{
		List items = layoutManager.getClipboard();
		if (items == null) {
			return;
		}

		// An empty clipboard returns early above. Option 0 passes the models through unchanged,
		// and option 1 calls increment on every entry value of each model in the transform.
		ChoicePopup m = new ChoicePopup(host, "Paste", new String[] {"Paste", "Paste and increment"}, which ->
		{
			if (which == 0) {
				editor.detail.transformModels(items, (v) -> {});
			}
			else if (which == 1) {
				editor.detail.transformModels(items, v ->
				{
					for (Entry e : v.entries()) {
						e.value.increment();
					}
				});
			}
		});
		m.buildMenu();
	}

	@Override
	public final void valueUpdated(JsonNode d, String key)
	{
	}

	/**
	 * Popup with zoom and edit mode buttons for the layout editor
	 */
	static final class ItemToolsDialog extends Popup implements ClickListener
	{
		private final DiagramPanel preview;
		private final MainPanel editor;
		/**
		 * Button ids are the codes onClick switches on: -1, 0, 2 and 1 for zoom, and 4 to 6 for
		 * handle modes 0 to 2.
		 */
		private final TextButton zoomOutButton = new TextButton(context, "-", -1);
		private final TextButton fitButton = new TextButton(context, "Fit", 0);
		private final TextButton resetButton = new TextButton(context, "Reset", 2);
		private final TextButton zoomInButton = new TextButton(context, "+", 1);
		private final TextButton resizeMoveButton = new TextButton(context, "Resize+Move", 4);
		private final TextButton resizeButton = new TextButton(context, "Resize", 5);
		private final TextButton moveButton = new TextButton(context, "Move", 6);


		public ItemToolsDialog(AppContext context, MainPanel editor)
		{
			super(context);
			this.editor = editor;
			this.preview = editor.preview;
			autoHide = true;

			addChild(zoomOutButton);
			addChild(fitButton);
			addChild(zoomInButton);
			addChild(resetButton);
			addChild(resizeMoveButton);
			addChild(resizeButton);
			addChild(moveButton);

			zoomOutButton.clickListener = this;
			zoomInButton.clickListener = this;
			fitButton.clickListener = this;
			resetButton.clickListener = this;

			resizeMoveButton.clickListener = this;
			resizeButton.clickListener = this;
			moveButton.clickListener = this;
			// Marks the button that matches the current handle mode as soon as the popup opens.
			updateModeButtons();
		}

		@Override
		public final LayoutNode buildLayoutTree()
		{
			// Two rows: zoom out, fit, reset and zoom in, then the three handle modes; the order
			// of the addChild calls does not decide placement.
			BoxLayout root = new BoxLayout(0, Dimens.gap);
			BoxLayout row = new BoxLayout(1, Dimens.gap);
			row.add(zoomOutButton);
			row.add(fitButton);
			row.add(resetButton);
			row.add(zoomInButton);
			root.add(row.build());
			row = new BoxLayout(1, Dimens.gap);
			row.add(resizeMoveButton);
			row.add(resizeButton);
			row.add(moveButton);
			root.add(row.build());
			return root.build();
		}

		@Override
		public final void onClick(int id)
		{
			switch (id) {
				case 0:
					preview.restoreZoom();
					break;
				case 1:
					// Each click adds or subtracts 0.05, so a zoom of 1.0 becomes roughly 1.05.
					preview.zoom.set(preview.zoom.get() + 0.05f, this);
					break;
				case -1:
					preview.zoom.set(preview.zoom.get() - 0.05f, this);
					break;
				case 2:
					preview.resetZoom();
					break;
				case 4:
					// Mode buttons are refreshed from editor.detail.handleMode after each change so
					// only one stays selected.
					editor.setHandleMode(0);
					updateModeButtons();
					break;
				case 5:
					editor.setHandleMode(1);
					updateModeButtons();
					break;
				case 6:
					editor.setHandleMode(2);
					updateModeButtons();
					break;
			}
		}

		private void updateModeButtons()
		{
			int mode = editor.detail.handleMode;
			resizeMoveButton.setSelected(mode == 0);
			resizeButton.setSelected(mode == 1);
			moveButton.setSelected(mode == 2);
		}
	}

	/**
	 * Edits a JSON copy of the layout config; nothing reaches the layout until Apply, which
	 * populates the config, sets the password if it changed, closes the dialog and reports the
	 * before and after layers to the listener.
	 */
	public static final class LayoutSettingsDialog extends PinnablePopup implements ClickListener
	{
		private final TextButton applyButton = new TextButton(context, "Apply", 2);
		private final SettingsPanel settingsList;
		private final Layout layout;
		private String layoutPassword;
		private boolean passwordChanged = false;
		private final Property<Boolean> passwordEnabled = Properties.create(false);
		private final LayoutUpdateListener listener;
		private final JsonNode settingsState;

		public LayoutSettingsDialog(AppContext context, Layout layout, LayoutUpdateListener listener)
		{
			super(context);
			this.listener = listener;
			this.layout = layout;
			setTitle("Layout settings");

			settingsState = layout.config.toJson();

			passwordEnabled.set(layout.config.hasPassword(), null);
			PageList pages = LayoutConfig.buildSettingsPanel(settingsState);
			SettingsGroup g = pages.get(0);
			g.addItem(SettingsItem.toggle("Password on exit", passwordEnabled).help("layoutPassword.help"));

			g = new SettingsGroup("Grid");
			g.addItem(SettingsItem.switchItem("Smart Snap").bind("snap", settingsState));
			SettingsItem.Choice gridSize = SettingsItem.choice("Grid Size");
			gridSize.options = new Option[] {Option.of("Medium", 1), Option.of("Small", 4), Option.of("Tiny", 6)};
			g.addItem(gridSize.bind("gridSize", settingsState));
			pages.add(g);

			// Starts non-null only when the layout already has a password; turning the toggle off
			// sets it to null, and entering a password sets it to that text.
			layoutPassword = layout.config.hasPassword() ? "" : null;

			applyButton.clickListener = this;
			settingsList = new SettingsPanel(context, pages);
			addChild(settingsList);
			addChild(applyButton);

			passwordEnabled.addListener(new PropertyListener()
			{
				@Override
				public final void dataChanged(Object v, Object arg)
				{
					onPasswordToggled((Boolean) v, arg, this);
				}
			});
		}

		private void onPasswordToggled(boolean enabled, Object arg, PropertyListener source)
		{
			// Changes made with a null arg come from this dialog's own code and are ignored, which
			// keeps the reset and the final enable below from reopening the input dialog.
			if (arg == null) {
				return;
			}

			if (!enabled) {
				if (layoutPassword != null) {
					layoutPassword = null;
					passwordChanged = true;
				}
				return;
			}

			// To set a password, user must enter a password in the dialog
			passwordEnabled.set(false, null);
			// The toggle has just been reset to off with a null arg, so it stays off until a
			// non-empty password is entered.
			Dialog d = context.ui.platform.createInputDialog(context, "Layout password", "", "Enter the password required when existing the layout", "Ok");
			d.setStyle(DialogStyle.PASSWORD);
			d.setCallback(password ->
			{
				if (password.isEmpty()) {
					// This call passes source as arg, so the listener runs again for the off
					// state.
					passwordEnabled.set(false, source);
					return false;
				}
				layoutPassword = password;
				passwordChanged = true;
				// A null arg makes the listener skip this change.
				passwordEnabled.set(true, null);
				return true;
			});
			d.buildMenu();
		}

		@Override
		public final float maxContentWidth(float maxWidth, float scale)
		{
			// Fixed preferred size, independent of the arguments.
			return Dimens.charWidth * 7;
		}

		@Override
		public final float maxContentHeight(float maxWidth, float maxHeight)
		{
			return Dimens.lineHeight * 11;
		}

		@Override
		public final void layoutChildren(float x, float y, float w, float h)
		{
			BorderLayout box = new BorderLayout(Dimens.gap * 2);
			box.center = settingsList;
			box.setBottom(applyButton);
			box.setBounds(x, y, w, h);
		}

		@Override
		public final void onClick(int id)
		{
			// Only applyButton, id 2, has this dialog as its click listener.
			if (id == 0) {
				return;
			}

			if (id == 2) {
				int orientation = settingsState.getInt("orientation", 0);
				// Confirmation is asked only when the mode is switched from another value to 0,
				// since the current layer then replaces the other orientation.
				if (orientation != layout.config.orientation && orientation == 0) {
					MessageDialog dialog = new MessageDialog(context);
					dialog.setTitle("Warning: Overwrite other orientation?");
					dialog.setMessage("Changing the orientation mode to 'Combined' will cause the current layout to replace any other orientation.\nContinue?");
					dialog.setPositiveButton("Yes", ignored ->
					{
						applyLayoutChanges();
					});
					dialog.setNegativeButton("No", null);
					dialog.buildMenu();
					return;
				}

				applyLayoutChanges();
			}
		}

		private void applyLayoutChanges()
		{
			// Orientation before the change; a combined layout afterwards uses orientation 0
			boolean portrait = getDisplay().portrait;
			// Layer 2 when the display is portrait, 1 otherwise, chosen before the config changes.
			ItemContainer ori = layout.getLayer(portrait ? 2 : 1);
			ItemContainer current;

			settingsList.dispose();

			try {
				// If populate fails, the method returns without closing the dialog or notifying
				// the listener.
				Serializer.populate(layout.config, settingsState, false);
				if (layout.config.orientation == 0) {
					current = layout.getLayer(0);
				}
				else {
					// Example: a landscape display switching from mode 1 to 0 gives before layer 1
					// and after layer 0; keeping a non-zero mode passes the same container twice,
					// so the screen's listener moves nothing.
					current = ori;
				}
			}
			catch (JsonException e) {
				return;
			}
			if (passwordChanged) {
				// Only a toggle change writes the password, so applying other settings leaves an
				// existing password as it is.
				layout.config.setPassword(layoutPassword);
			}
			close();
			listener.layoutUpdated(layout, ori, current);
		}
	}

	public interface LayoutUpdateListener
	{
		/**
		 * after is layer 0 whenever the applied mode is 0, and otherwise the same container as
		 * before.
		 */
		void layoutUpdated(Layout layout, ItemContainer before, ItemContainer after);
	}
}
