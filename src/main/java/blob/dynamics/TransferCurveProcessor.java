package blob.dynamics;

import blob.curve.CurveParams;
import blob.curve.CurveProcessor;
import blob.curve.CurveSource;
import blob.range.ValueRange;
import blob.shape.CurveBuilder;
import blob.source.Source;
import blob.values.Values;

public final class TransferCurveProcessor extends CurveProcessor implements CurveSource {
	public TransferCurveProcessor(Source<?> source)
	{
		super(source);
	}

	// Builds the transfer curve for the current dynamics mode into curve.
	@Override
	public final boolean computeCurve(CurveBuilder builder, float[] curve, CurveParams params, int index, boolean fast)
	{
		// Mode 0 draws a compressor curve raised by 30 dB. When the threshold is negative the
		// threshold is added as well, e.g. threshold = -10 moves every point up by 20.
		float threshold = Values.toFloat(params.threshold());
		float ratio = Values.toFloat(params.ratio());
		float knee = Values.toFloat(params.knee());
		switch (Values.toInt(params.mode()))
		{
		case 0:
			if (threshold < 0.0f) {
				builder.dynamics(ratio, -threshold, knee, curve, 1.0);
				for (int k = 0; k < curve.length; ++k)
					curve[k] += threshold + 30.0f;
				break;
			}
			builder.dynamics(ratio, -threshold, knee, curve, 1.0);
			for (int k = 0; k < curve.length; ++k)
				curve[k] += 30.0f;
			break;
		case 2:
			builder.gate(ratio, curve, 1.0f);
			break;
		case 3:
			builder.expand(ratio, curve, 1.0f);
			break;
		// Mode 16 gives a flat curve at 0.
		case 16: 
			for (int k = 0; k < curve.length; ++k)
				curve[k] = 0;
			break;
		// Modes 52 and 53 differ only in the shape value, 0.9 or 1.01. A positive threshold boosts
		// and any other value cuts, and both add 30 dB.
		case 52:
			if (threshold > 0.0f)
				builder.boost(ratio, -threshold, 0.9f, curve);
			else
				builder.cut(ratio, threshold, 0.9f, curve);
		
			for (int k = 0; k < curve.length; ++k)
				curve[k] += 30.0f;
			break;
		case 53:
			if (threshold > 0.0f)
				builder.boost(ratio, -threshold, 1.01f, curve);
			else
				builder.cut(ratio, threshold, 1.01f, curve);
			for (int k = 0; k < curve.length; ++k)
				curve[k] += 30.0f;
			break;
		}
		// Any other mode leaves curve unchanged, yet the method still returns true.
		return true;
	}

	/**
	 * Both axis ranges come from the first source, so at least one source must exist.
	 */
	@Override public final ValueRange getXRange() {return getSources()[0].getX().getRange();}

	@Override public final ValueRange getYRange() {return getSources()[0].getY().getRange();}
}
