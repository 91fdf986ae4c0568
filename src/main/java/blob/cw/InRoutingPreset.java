/*
 * Loads "inRouting" presets into routing entry 0 of the current session.
 */
package blob.cw;

import blob.app.AppContext;
import blob.library.LibraryItem;
import blob.dv.Session;
import blob.presets.PresetInfo;
import blob.presets.PresetManager;
import blob.presets.PresetStore;
import blob.zl.a.RoutingEntry;

import java.io.IOException;

public final class InRoutingPreset extends PresetAction
{
	public InRoutingPreset(AppContext context)
	{
		super("msInRoutPres", context);
	}

	@Override
	protected final String getPresetType()
	{
		return "inRouting";
	}

	@Override
	protected final void applyPreset(LibraryItem<PresetInfo> preset) throws IOException
	{
		PresetStore store=App.presets().getStore();
		PresetManager manager=App.presets();
		Session session=App.session();
		// The entry index is fixed at 0, so every load goes to the same routing entry.
		manager.load(new PresetManager.Request(store, new RoutingEntry(session, 0), preset, this));
	}
}
