/*
 * Loads "fx" presets into the effect rack at index rack and adds the session's effect rack submenu
 * to the action's menu. The rack index is saved and read back under "rack".
 */
package blob.cw;

import blob.app.AppContext;
import blob.menu.Menu;
import blob.library.LibraryItem;
import blob.json.JsonNode;
import blob.ct.RackMenus;
import blob.menu.MenuItem;
import blob.effect.EffectRack;
import blob.dv.Session;
import blob.presets.PresetInfo;
import blob.presets.PresetManager;
import blob.presets.PresetStore;
import blob.zi.a.RackEntry;

import java.io.IOException;

public final class FxPreset extends PresetAction
{
	/**
	 * Rack index passed to RackEntry; it stays 0 until readState supplies another value.
	 */
	private int rack=0;

	public FxPreset(AppContext context)
	{
		super("msFxPres",context);
	}

	@Override
	protected final String getPresetType()
	{
		return "fx";
	}

	@Override
	protected final void applyPreset(LibraryItem<PresetInfo> preset) throws IOException
	{
		PresetStore store=App.presets().getStore();
		PresetManager manager=App.presets();
		Session session=App.session();

		manager.load(new PresetManager.Request(store, new RackEntry(session, rack), preset, this));
	}

	@Override
	public final Menu<MenuItem> buildMenu()
	{
		Menu<MenuItem> menu=super.buildMenu();

		MenuItem effectMenu=MenuItem.create("Effect Rack");
		EffectRack<?> rackNode=App.session().rack;

		// With no rack in the session, the "Effect Rack" item is not added and the base menu is
		// returned unchanged.
		if(rackNode==null)
			return menu;

		RackMenus.add(effectMenu, rackNode, false);
		menu.add(effectMenu);
		return menu;
	}

	@Override
	public final void writeState(JsonNode node)
	{
		super.writeState(node);

		node.put("rack", rack);
	}

	@Override
	public final void readState(JsonNode node, boolean clean)
	{
		super.readState(node, clean);

		// A missing "rack" key keeps the current index.
		rack=node.getInt("rack", rack);
	}
}
