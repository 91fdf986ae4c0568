/*
 * Loads a channel preset into the channel that the first action of its one slot is bound to. The
 * load waits until that action's notifier fires and a device is present. The class keeps a single
 * ActionSlot whose actions follow reset, resume and detach. The slot's actions are saved under
 * "slot" and restored only on a clean read.
 */
package blob.cw;

import blob.app.AppContext;
import blob.library.LibraryItem;
import blob.json.JsonNode;
import blob.action.Action;
import blob.slot.ActionSlot;
import blob.dv.Session;
import blob.channel.Channel;
import blob.presets.PresetInfo;
import blob.presets.PresetManager;
import blob.presets.PresetStore;
import blob.presets.ChannelPreset.ChannelTarget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChannelPreset extends PresetAction
{
	/**
	 * The constructor adds exactly one slot, and writeState, readState and applyPreset all read
	 * index 0, so this list must never be empty.
	 */
	protected final List<ActionSlot> channels=new ArrayList<>();

	public ChannelPreset(AppContext context)
	{
		super("msChPres",context);

		channels.add(new ActionSlot("main", "Channel", 1, new int[]{0}, new int[]{1}, false));
	}

	@Override
	public final List<ActionSlot> getChannelSlots()
	{
		return channels;
	}

	@Override
	public final void reset()
	{
		super.reset();

		// The base state is reset first, then every action held in each slot.
		for(ActionSlot slot : channels)
			slot.actions.reset();
	}

	@Override
	public final void resume()
	{
		for(ActionSlot slot : channels)
			slot.actions.resume();
	}

	@Override
	public final void writeState(JsonNode node)
	{
		super.writeState(node);

		// Only the first slot's actions are saved, which matches the single slot added in the
		// constructor.
		node.putObject("slot", channels.get(0).actions.toJson());
	}

	@Override
	public final void readState(JsonNode node, boolean clean)
	{
		super.readState(node, clean);

		// Only a clean read replaces the slot's actions; on other reads, or when "slot" is
		// missing, the current actions stay as they are.
		if(clean)
		{
			JsonNode slotNode=node.getObject("slot");

			if(slotNode==null)
				return;

			ActionSlot slot=channels.get(0);
			// Clearing first means the slot holds only what restore adds from the saved node.
			slot.actions.clear();

			slot.restore(slotNode, App.context);
		}
	}

	@Override
	public final void onDetach()
	{
		// Slot actions are stopped before the base class detaches.
		for(ActionSlot slot : channels)
			slot.actions.stop();

		super.onDetach();
	}

	@Override
	public final String getPresetType()
	{
		return "ch";
	}

	@Override
	protected final void applyPreset(LibraryItem<PresetInfo> preset) throws IOException
	{
		ActionSlot.Actions list=channels.get(0).actions;

		// An empty slot has no action to take a device from, so nothing is loaded and no error is
		// raised.
		if(list.isEmpty())
			return;

		PresetStore store=App.presets().getStore();

		Action action=list.get(0);

		// The preset is applied when the action's notifier fires, not during this call; a load
		// still waiting for its device from an earlier call is dropped first.
		action.flush();
		action.getNotifier().addListener(changed ->
		{
			Channel device;

			// Notifications that arrive while the action has no device are ignored, and the
			// listener waits for a later one.
			if((device=action.getDevice())==null)
				return;

			loadInto(preset, device, store);
			// Flushed again once the load request is issued, matching the flush done before the
			// listener was added.
			action.flush();
		});
	}

	private void loadInto(LibraryItem<PresetInfo> preset, Channel device, PresetStore store)
	{
		PresetManager manager=App.presets();
		Session session=App.session();
		// ChannelTarget receives a list holding only this one channel.
		List<Channel> devices=Collections.singletonList(device);

		manager.load(new PresetManager.Request(store, new ChannelTarget(session.mixer, devices,-1), preset, this));
	}
}
