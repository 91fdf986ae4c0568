/*
 * Opens the UI item whose id is uiId in an ItemEditor, and reports and closes when the id does not
 * resolve to an Item; the id round-trips through saveState and restoreState under "uiUuid".
 */
package blob.layoutscreens;

import blob.registry.RegistryEntry;
import blob.host.Host;
import blob.json.JsonNode;
import blob.main.ItemEditor;
import blob.asw.MessageBus;
import blob.screen.Screen;
import blob.item.Item;

/**
 * Screen that shows a UI item in "Edit" mode
 */
public final class CustomUiScreen extends Screen
{
	private String uiId;
	private ItemEditor uiEditor;

	public CustomUiScreen(Host host, String uiId)
	{
		super(host, 33);
		this.uiId = uiId;
	}

	@Override
	public final void restoreState(JsonNode store)
	{
		uiId = store.getString("uiUuid", uiId);
	}

	@Override
	public final void activate()
	{
		host.setTitle("Custom UI");
		host.setSubtitle("Edit");

		RegistryEntry element = app.layoutManager.findItem(uiId);
		// instanceof is false for null, so an id that finds nothing takes this branch too.
		if (!(element instanceof Item)) {
			MessageBus.report(host, "UI item not found", 0);
			host.close();
			return;
		}
		Item item = (Item) element;
		if (uiEditor == null) {
			// deactivate disposes and nulls the editor, so each activation after one gets a fresh
			// editor.
			uiEditor = new ItemEditor(host);
		}
		uiEditor.setItem(item, false, () ->
		{
		}, forward ->
		{

		});

		host.show(uiEditor);
	}

	@Override
	public final void deactivate()
	{
		if (uiEditor != null) {
			uiEditor.dispose();
			uiEditor = null;
		}
	}

	@Override
	public final void saveState(JsonNode store)
	{
		store.putString("uiUuid", uiId);
	}
}
