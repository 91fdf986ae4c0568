/*
 * Defines the processing chain for one channel: createProcessor maps a stage number to a new stage
 * bound to this chain, and slots() fixes which stage numbers appear and in what order. The two
 * nested mappings both shift the parameter index by four and move values by 18 in opposite
 * directions, so a value that goes in and back out ends where it started.
 */
package blob.quprocessing;

import blob.channel.ChannelChain;
import blob.channelstages.CompressorStage;
import blob.channelstages.EqStage;
import blob.channelstages.HighPassStage;
import blob.channelstages.PreampStage;
import blob.mapping.ValueTransform;
import blob.processing.BasicProcessor;
import blob.processing.Processor;
import blob.processing.ProcessorSlot;
import blob.property.Property;
import blob.compactdesk.ConstantStrings;
import blob.qumixer.QuMixer;
import blob.routing.ChannelRange;
import blob.stages.DelayStage;
import blob.stages.GateStage;
import blob.stages.GeqStage;
import blob.stages.InputMappedStage;
import blob.stages.InsertStage;
import blob.stages.MappedStage;
import blob.stages.OutputMappedPairStage;
import blob.stages.OutputMappedStage;
import blob.stages.PanStage;
import blob.stages.RoutingStage;
import blob.stages.SidechainStage;

public final class ChannelProcessors extends ChannelChain {

	public ChannelProcessors(ProcessorBank bank, int index, int channel, QuMixer page, ConstantStrings constants, Property globalSettings, ChannelRange channelRange, ChannelRange settingsRange) {
		super(bank, index, channel, 37, page, constants, globalSettings, channelRange, settingsRange);
	}

	@Override
	public int slotAddress(int a, int b) {
		// Each a takes two consecutive slots: a=3 with b=1 gives 7.
		return (a << 1) + b;
	}

	@Override
	public Processor<?> createProcessor(int i) {
		switch (i) {
		case 0:
			return new BasicProcessor(this);
		case 2:
			return new PreampStage(this);
		case 3:
			return new HighPassStage(this);
		case 4:
			return new GateStage(this);
		case 5:
			return new EqStage(this);
		case 6:
			return new CompressorStage(this);
		case 7:
			return new DelayStage(this);
		case 8:
			return new InsertStage(this);
		case 9:
			return new PanStage(this);
		case 11:
			return new RoutingStage<>(this);
		case 14:
			return new QuChannelStage(this);
		case 15:
			return new GeqStage(this);
		case 16:
			return new InputMappedStage(this, new InputSpec());
		case 17:
			return new OutputMappedStage(this, new OutputSpec());
		case 18:
			return new OutputMappedPairStage(this, new OutputSpec());
		case 19:
			return new SidechainStage(this);
		// Numbers 1, 10, 12 and 13, and any number outside 0 to 19, give null.
		default:
			return null;
		}
	}

	@Override
	public ProcessorSlot[] slots() {
		// This order is the slot order, not numeric order: 15 follows 5, 19 follows 11, and 0
		// comes last. None of the numbers that return null is listed.
		return slotsFor(new int[] { 2, 3, 4, 5, 15, 6, 7, 8, 9, 11, 19, 14, 16, 17, 18, 0 });
	}

	public static final class InputSpec implements MappedStage.Mapping {

		@Override
		public int sourceIndex(int a, int b) {
			// b is ignored; parameter a is read from index a + 4, so a=0 reads index 4.
			return a + 4;
		}

		@Override
		public int targetIndex(int a, int b) {
			return a;
		}

		@Override
		public ValueTransform inputTransform() {
			// Adds 18 on input only, so -18 comes in as 0.
			return (f) -> f + 18F;
		}

		@Override
		public ValueTransform outputTransform() {
			return null;
		}
	}

	public static final class OutputSpec implements MappedStage.Mapping {

		@Override
		public int sourceIndex(int a, int b) {
			// Same index shift as InputSpec.
			return a + 4;
		}

		@Override
		public int targetIndex(int a, int b) {
			return a;
		}

		@Override
		public ValueTransform inputTransform() {
			return null;
		}

		@Override
		public ValueTransform outputTransform() {
			// Takes 18 off on output only, undoing InputSpec's shift: a stage value of 0 goes out as
			// -18.
			return (f) -> f - 18F;
		}
	}
}
