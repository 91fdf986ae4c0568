/*
 * Provides a simplified compressor with a threshold slot, a ratio chosen from fixed steps, and an
 * on/off switch. Its transfer shape comes from EasyKnee, the piecewise mapper that createMapper
 * returns, while curves.mapper is cleared here.
 */
package blob.dynamics;

import blob.common.Lists;
import blob.math.Search;
import blob.scale.LinearScale;
import blob.params.SegmentMapper;
import blob.params.StepParam;
import blob.params.ValueMapper;
import blob.property.Property;
import blob.text.Formats;

import java.util.List;

public final class EasyCompressor extends ModelCompressor {
	public EasyCompressor(ProcessorState state)
	{
		super(state);
		this.curves.mapper = null;
		setThreshold(state.slots[0].bind(new LinearScale(-40, 20, 0.5f, " dB", 1, "Thr", 1.0f)));

		// The first eleven ratios rise from 1.1 to 999, and the last four are negative.
		float[] data = new float[] {1.1f, 1.2f, 1.5f, 2.0f, 3.0f, 4.0f, 5.0f, 7.0f, 10.0f, 50.0f, 999.0f,
			-5.0f, -3.0f, -2.0f, -1.0f,};
		StepParam ratioSteps = new StepParam(data, "", "Ratio") {
			@Override
			public final float normalize(float v)
			{
				// Maps a ratio to the index of its nearest step, divided by steps, so 4.0 gives
				// index 5 before the division.
				return Search.nearestIndex(values, v) / steps;
			}
			
			// A ratio of 999 stands for an infinite ratio.
			@Override
			public final String format(float x)
			{
				float r = valueAt(x);
				if (r == 999.f)
					return "\u221e";
				else
					return Formats.format(r, 1, false);
			}
		};
		setRatio(state.slots[1].bind(ratioSteps));

		easyEnabled = state.slots[2].bindSwitch(null, 0, 1);
		addParam("easy", easyEnabled);
	}
	
	@Override
	public final ValueMapper createMapper()
	{
		return new EasyKnee();
	}
	
	@Override
	public final List<Property<Float>> getMainParams()
	{
		return Lists.of(getThreshold(), getRatio());
	}

	public final Property<Boolean> easyEnabled;

	public static final class EasyKnee extends SegmentMapper implements ValueMapper
	{
		public EasyKnee() {
			super(new SegmentMapper.Segment[] {
				new SegmentMapper.Segment(-40f, -20.f, 10.f),
				new SegmentMapper.Segment(-20f, -10.f, 5.f),
				new SegmentMapper.Segment(-10.f, -6.f, 2.f),
				new SegmentMapper.Segment(-6.f,  0.f, 1.f),
			});
		}
		@Override
		public final float toDb(float u)
		{
			// Rescales u to 1 - u / 0.7 before interpolating, so u = 0 gives 1, u = 0.35 gives 0.5
			// and u = 0.7 gives 0.
			float v = 1.f - u * -20.f / -14.f;
			return interpolate(v);
		}
		@Override
		public final String formatInput(float u) {return null;}
		@Override
		public final String formatOutput(float x)
		{
			return null;
		}
	}
}
