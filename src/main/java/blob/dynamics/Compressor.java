/*
 * Builds a compressor or, when expander is set, an expander whose controls are wired to the shared
 * ProcessorState. Each control binds one numbered parameter slot, using the state's ranges where
 * the state supplies them. Kind queries and kind changes go straight back to that state.
 */
package blob.dynamics;

import blob.adapt.FloatView;
import blob.core.SidechainFilter;
import blob.datamodel.PropertyKey;
import blob.params.DynamicsEffect;
import blob.params.ParamKeys;
import blob.mappers.CompressorMapper;
import blob.meter.Meter;

public final class Compressor extends DynamicsEffect {
	public Compressor(ProcessorState state, boolean expander)
	{
		super(state.meter);
		this.state = state;
		this.expander = expander;
		
		curves.mapper = new CompressorMapper();
		
		localMeter = new Meter();
		// The source is passed to setFilter first, so a non-null state.filter below is the later
		// setFilter call.
		setFilter(state.getSource());
		setMix(state.inputGain);
		setGain(state.outputGain);
		if (state.transferCurve != null) {
			setTransferCurve(state.transferCurve, false);
		}
		SidechainFilter filter = state.filter;
		if (filter != null) setFilter(filter);
		
		// Slot order is fixed: 0 threshold, 1 ratio, 2 knee, 3 detection, 4 attack, 5 hold, 6
		// release, 7 envelope, 8 auto time. The slots must already be on the state.
		setThreshold(state.slots[0].bind(state.ranges.threshold));
		setRatio(state.slots[1].bind(state.ranges.ratio));
		setKnee(new FloatView(state.slots[2].bindRaw(state.ranges.knee)));
		setAttack(state.slots[4].bind(state.ranges.attack));
		setHold(state.slots[5].bind(state.ranges.hold));
		setRelease(state.slots[6].bind(state.ranges.release));
		setParam(DETECTION_KEY, state.slots[3].bindLabeledChoice(new String[] {"PEAK", "RMS"}, "Detection", 0.0f));
		setParam(ENVELOPE_KEY, state.slots[7].bindLabeledChoice(new String[] {"LIN", "LOG"}, "Envelope", 0.0f));
		setParam(ParamKeys.DynamicsKeys.autoTime, state.slots[8].bindSwitch(null, 0, 1));
	}
	
	/**
	 * Reports kind 5 for an expander and 2 otherwise, numbers that differ from its catalog ids 1
	 * and 0.
	 */
	@Override
	public final int getKind() {return expander ? 5 : 2;}

	@Override
	public final boolean isKind(int v)
	{
		return state.isKind(v);
	}
	
	@Override
	public final void onKindChanged(int v)
	{
		state.onKindChanged(v);
	}
	
	public static final PropertyKey<Integer> DETECTION_KEY = PropertyKey.intKey("det");
	public static final PropertyKey<Integer> ENVELOPE_KEY = PropertyKey.intKey("env");

	public final boolean expander;
	public final ProcessorState state;
}
