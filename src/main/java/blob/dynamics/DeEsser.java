/*
 * Provides a de-esser with a frequency, a range in dB and a FULL/HF mode, bound to parameter slots
 * 0 to 2 in that order. Frequency and range are also registered under the shared parameter keys.
 */
package blob.dynamics;

import blob.common.Lists;
import blob.core.DynamicsState;
import blob.core.SimpleDynamics;
import blob.params.ParamKeys;
import blob.scale.LinearScale;
import blob.params.LogParam;
import blob.params.ValueMapper;
import blob.property.Property;

import java.util.List;

public final class DeEsser extends SimpleDynamics<DynamicsState> {
	DeEsser(ProcessorState state)
	{
		super(state, false, true, false);

		// freq is kept in a field so getMainParams can return it together with range.
		freq = state.slots[0].bind(new LogParam(800.f, 8e3f, 130.0f, " Hz", 0, "Freq", 0.5f));
		setParam(ParamKeys.frequency, freq);

		range = state.slots[1].bind(new LinearScale(0, 12.f, 0.5f, " dB", 1, "Range", 0.5f));
		setParam(ParamKeys.DynamicsKeys.range, range);

		setMode(state.slots[2].bindChoice(new String[] {"FULL", "HF"}));
	}
	
	@Override
	public final Property<Float> getRange()
	{
		return range;
	}
	
	@Override
	public final List<Property<Float>> getMainParams()
	{
		return Lists.of(freq, range);
	}
	
	/**
	 * The mapper scales a value by -20, so 0.5 becomes -10.
	 */
	@Override
	public final ValueMapper createMapper()
	{
		return (y) -> y * -20.f;
	}

	public final Property<Float> freq;
	public final Property<Float> range;
}
