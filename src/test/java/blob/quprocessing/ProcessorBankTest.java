/*
 * Checks the Qu processor bank and the per-channel processor chains built on a first-page mixer. A
 * slot binding for an FX-return chain takes its two parameters from the matching channel, with a
 * preamp and a high-pass as its first two stages. A chain holds its stages in slot order, with the
 * basic processor in the last slot. The input and output specs shift values by 18 in opposite
 * directions.
 */
package blob.quprocessing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import blob.binding.SlotBinding;
import blob.channelstages.CompressorStage;
import blob.channelstages.HighPassStage;
import blob.channelstages.PreampStage;
import blob.processing.BasicProcessor;
import blob.qudevice.QuPageOne;
import blob.qumixer.QuMixer;
import blob.stages.GeqStage;
import org.junit.jupiter.api.Test;

class ProcessorBankTest {

	@Test
	void fxReturnChainsBindTheirChannelsParameters() {
		QuMixer mixer = (QuMixer) new QuPageOne(null, 1).createMixer();
		ProcessorBank bank = new ProcessorBank(mixer);
		SlotBinding slot = bank.createBinding(3, 0);
		assertEquals(3, slot.id);
		assertSame(bank, slot.target());
		// FX returns start at channel 35, so chain 3 takes channel 38's parameters.
		assertSame(mixer.channels[38].primaryParameter, slot.firstParameter);
		assertSame(mixer.channels[38].secondaryParameter, slot.secondParameter);
		assertInstanceOf(PreampStage.class, slot.firstProcessor);
		assertInstanceOf(HighPassStage.class, slot.secondProcessor);
		assertEquals(48, bank.channelOffset(3));
	}

	@Test
	void stagesRunInSlotOrderWithTheBasicProcessorLast() {
		QuMixer mixer = (QuMixer) new QuPageOne(null, 1).createMixer();
		ChannelProcessors chain = new ChannelProcessors(new ProcessorBank(mixer), 0, 0, mixer, mixer.constants, null,
				mixer.config.groups, mixer.config.fxReturns);
		assertEquals(16, chain.processors.length);
		assertEquals(37, chain.parameters.length);
		assertInstanceOf(GeqStage.class, chain.processors[4]);
		assertInstanceOf(CompressorStage.class, chain.processors[5]);
		assertInstanceOf(QuChannelStage.class, chain.processors[11]);
		assertInstanceOf(BasicProcessor.class, chain.processors[15]);
		// Slot 12 has no processor, so createProcessor returns null for it.
		assertNull(chain.createProcessor(12));
		assertEquals(7, chain.slotAddress(3, 1));
	}

	@Test
	void mappingsShiftBy18InOppositeDirections() {
		// The input side adds 18, taking -18 to 0, and has no output transform. The output side
		// subtracts 18 and has no input transform.
		assertEquals(0F, new ChannelProcessors.InputSpec().inputTransform().apply(-18F));
		assertNull(new ChannelProcessors.InputSpec().outputTransform());
		assertNull(new ChannelProcessors.OutputSpec().inputTransform());
		assertEquals(-18F, new ChannelProcessors.OutputSpec().outputTransform().apply(0F));
		assertEquals(7, new ChannelProcessors.OutputSpec().sourceIndex(3, 0));
	}
}
