package blob.cw;

import blob.abh.Context;
import blob.library.LibraryItem;
import blob.json.JsonNode;
import blob.cm.Action;
import blob.cs.ChannelList;
import blob.cs.ChannelSlot;
import blob.dv.Session;
import blob.dx.Device;
import blob.presets.PresetInfo;
import blob.presets.PresetManager;
import blob.presets.PresetStore;
import blob.zg.d.EntryList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Preset action that applies a channel preset to the device of the first action in its one channel
 * slot.
 */
public final class ChannelPreset extends PresetAction
{
	protected final List<ChannelSlot> channels=new ArrayList<>();

	public ChannelPreset(Context context)
	{
		super("msChPres",context);

		// The only slot; writeState, readState and applyPreset all read index 0.
		channels.add(new ChannelSlot("main", "Channel", 1, new int[]{0}, new int[]{1}, false));
	}

	@Override
	public final List<ChannelSlot> getChannelSlots()
	{
		return channels;
	}

	@Override
	public final void reset()
	{
		super.reset();

		for(ChannelSlot slot : channels)
			slot.items.reset();
	}

	@Override
	public final void resume()
	{
		for(ChannelSlot slot : channels)
			slot.items.resume();
	}

	@Override
	public final void writeState(JsonNode node)
	{
		super.writeState(node);

		// Only the first slot's id is saved, which matches the single slot added in the
		// constructor.
		node.set("slot", channels.get(0).getId());
	}

	@Override
	public final void readState(JsonNode node, boolean clean)
	{
		super.readState(node, clean);

		// The slot is rebuilt only on a clean read; otherwise its current items stay.
		if(clean)
		{
			JsonNode slotNode=node.get("slot");

			if(slotNode==null)
				return;

			ChannelSlot slot=channels.get(0);
			// Cleared first so restore does not append to the items already there.
			slot.items.clear();

			slot.restore(slotNode, App.context());
		}
	}

	@Override
	public final void onDetach()
	{
		for(ChannelSlot slot : channels)
			slot.items.stop();

		super.onDetach();
	}

	@Override
	public final String getPresetType()
	{
		return "ch";
	}

	@Override
	protected final void applyPreset(LibraryItem<PresetInfo> preset)
	{
		ChannelList list=channels.get(0).items;

		if(list.isEmpty())
			return;

		PresetStore store=App.presets().getStore();

		Action action=list.get(0);

		// The preset is applied when the action's notifier fires, not during this call.
		action.getNotifier().addListener(var ->
		{
			Device device;

			// Without a device there is nothing to load into, so that notification is skipped.
			if((device=action.getDevice())==null)
				return;

			addEntries(preset, device, store);
			action.flush();
		});
	}

	private void addEntries(LibraryItem<PresetInfo> preset, Device device, PresetStore store)
	{
		PresetManager manager=App.presets();
		Session session=App.session();
		// The entries target exactly this one device.
		List<Device> devices=Collections.singletonList(device);

		manager.load(new PresetManager.Request(store, new EntryList(session, devices,-1), preset, this));
	}
}
