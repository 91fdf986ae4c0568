/*
 * Builds six channel chains over the FX return range, all sharing one registered global level
 * property, then gives each chain the two parameters of its matching input channel. createBinding
 * exposes the first two processors and parameters of one chain, and channelOffset places channels
 * 16 apart.
 */
package blob.quprocessing;

import blob.binding.SlotBinding;
import blob.chain.ProcessorChain;
import blob.channel.ChannelChain;
import blob.input.InputChannel;
import blob.levels.LevelProperty;
import blob.mixer.Mixer;
import blob.processing.ProcessorBankBase;
import blob.compactdesk.ConstantStrings;
import blob.qumixer.QuMixer;
import blob.registry.Registry;
import blob.routing.ChannelRange;
import blob.stages.RoutingStage;

public final class ProcessorBank extends ProcessorBankBase<ChannelChain> {

	private final Mixer<?> owner;

	public ProcessorBank(QuMixer page) {
		owner = page;
		ChannelRange src = page.config.fxReturns;
		buffer = head(96);
		Registry registry = page.registry();
		globalSettings = new LevelProperty(registry, ConstantStrings.defaultLabel(), 100F, new RoutingStage.Caption("Global"), 2);
		// Registered once here and then handed to all six chains, so every chain holds the same
		// property.
		page.registry().register(globalSettings);
		setChannelCount(6);
		processors = new ChannelChain[6];
		for (int i = 0; i < 6; i++) {
			processors[i] = new ChannelProcessors(this, i, i, page, page.constants, globalSettings, page.config.groups, src);
		}
		// Each strip takes the first two parameters of its channel
		for (int i = 0; i < 6; i++) {
			// This loop must run after the first one, because it writes into the chains that loop
			// created; chain i takes the channel at src.start + i.
			InputChannel channel = page.channels[src.start + i];
			ChannelChain chain = processors[i];
			chain.parameters[0] = channel.primaryParameter;
			chain.parameters[1] = channel.secondaryParameter;
		}
	}

	@Override
	public SlotBinding createBinding(int model, int compMode) {
		SlotBinding slot = new SlotBinding(model, this);
		// model is used directly as the chain index, so only values 0 to 5 are valid.
		ProcessorChain p = processors[model];
		slot.firstProcessor = p.processors[0];
		slot.secondProcessor = p.processors[1];
		slot.firstParameter = p.parameters[0];
		slot.secondParameter = p.parameters[1];
		return slot;
	}

	@Override
	public int channelOffset(int channelIdx) {
		// For example, channel 3 starts at 48, and six channels of 16 each span 96.
		return channelIdx << 4;
	}
}
