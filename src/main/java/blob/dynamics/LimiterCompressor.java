/*
 * Provides a compressor with a separate limiter stage, bound to slots 0 to 6 in order: threshold,
 * stepped ratio, attack, release, limiter threshold, limiter release and an auto switch. The class
 * is its own value mapper, set as curves.mapper, and converts by division.
 */
package blob.dynamics;

import blob.common.Lists;
import blob.scale.LinearScale;
import blob.params.LogParam;
import blob.params.ValueMapper;
import blob.property.Property;

import java.util.List;

public final class LimiterCompressor extends ModelCompressor implements ValueMapper {
	LimiterCompressor(ProcessorState state)
	{
		super(state);
		this.curves.mapper = this;
		setThreshold(state.slots[0].bind(new LinearScale(0.f, -60.f, 0.5f, " dB", 1, "Thr", 1.0f)));

		float[] data = new float[] { 1.1f, 1.2f, 1.3f, 1.5f, 1.7f, 2.0f, 2.5f, 3.0f,
								3.5f, 4.0f, 5.0f, 6.0f, 8.0f, 10.0f, 20.0f, 50.0f,
								100.0f};
		setRatio(state.slots[1].bindSteps(data, "Ratio"));
		
		setAttack(state.slots[2].bind(new LogParam(0.5f,  100.f, 65.0f, " ms", 1, "Attack", 0.5f)));

		// The same release range serves the compressor and the limiter.
		LogParam releaseRange = new LogParam(50.0f, 5e3f, 130.0f, " ms", 1, "Release", 0.5f);
		setRelease(state.slots[3].bind(releaseRange));

		limitThreshold = state.slots[4].bind(new LinearScale(-20.0f, 0.0f, 0.5f, " dB", 1, "Thr", 1.0f));
		addParam("limitThr", limitThreshold);

		limitRelease = state.slots[5].bind(releaseRange);
		addParam("limitRel", limitRelease);
		auto = state.slots[6].bindSwitch(null, 0, 1);
		addParam("auto", auto);
	}
	
	/**
	 * The auto switch is left out because this list holds only float properties.
	 */
	@Override
	public final List<Property<Float>> getMainParams()
	{
		return Lists.of(getThreshold(), getRatio(), getAttack(), getRelease(), limitThreshold, limitRelease);
	}
	
	/**
	 * Divides by -10, so u = 30 gives -3 and u = -60 gives 6.
	 */
	@Override
	public final float toDb(float u)
	{
		return u / -10.f;
	}

	public final Property<Float> limitThreshold;
	public final Property<Float> limitRelease;
	public final Property<Boolean> auto;
}
