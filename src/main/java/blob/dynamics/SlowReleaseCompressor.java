/*
 * Provides a simple dynamics processor with a threshold from -80 to 0 dB in slot 0 and a
 * slow-release switch in slot 1, shaped by a GateMapper. Only the threshold is a main parameter.
 */
package blob.dynamics;

import blob.common.Lists;
import blob.core.DynamicsState;
import blob.core.SimpleDynamics;
import blob.mappers.GateMapper;
import blob.scale.LinearScale;
import blob.params.ValueMapper;
import blob.property.Property;

import java.util.List;

public final class SlowReleaseCompressor extends SimpleDynamics<DynamicsState> {
	SlowReleaseCompressor(ProcessorState state)
	{
		super(state, false, true, false);
		setThreshold(state.slots[0].bind(new LinearScale(-80.f, 0.f, 0.5f, " dB", 1, "Thr", 1.0f)));
		slowRelease = state.slots[1].bindSwitch(null, 0, 1);
		addParam("slowRelease", slowRelease);
	}
	
	@Override
	public final ValueMapper createMapper()
	{
		return new GateMapper();
	}
	
	@Override
	public final List<Property<Float>> getMainParams()
	{
		return Lists.of(getThreshold());
	}

	public final Property<Boolean> slowRelease;

}
