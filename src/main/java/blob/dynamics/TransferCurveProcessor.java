package blob.dynamics;

import blob.curve.CurveParams;
import blob.curve.CurveProcessor;
import blob.curve.CurveSource;
import blob.range.ValueRange;
import blob.shape.CurveBuilder;
import blob.source.Source;
import blob.values.Values;

public final class TransferCurveProcessor extends CurveProcessor implements CurveSource {
	public TransferCurveProcessor(Source<?> mod)
	{
		super(mod);
	}

	// Builds the transfer curve for the current dynamics mode into r.
	@Override
	public final boolean computeCurve(CurveBuilder x, float[] r, CurveParams i, int ii, boolean fast)
	{
		// Mode 0 draws a compressor curve raised by 30 dB. When the threshold is negative the
		// threshold is added as well, e.g. t = -10 moves every point up by 20.
		float t = Values.toFloat(i.threshold());
		float u = Values.toFloat(i.ratio());
		float p = Values.toFloat(i.knee());
		switch (Values.toInt(i.mode()))
		{
		case 0:
			if (t < 0.0f) {
				x.dynamics(u, -t, p, r, 1.0);
				for (int k = 0; k < r.length; ++k)
					r[k] += t + 30.0f;
				break;
			}
			x.dynamics(u, -t, p, r, 1.0);
			for (int k = 0; k < r.length; ++k)
				r[k] += 30.0f;
			break;
		case 2:
			x.gate(u, r, 1.0f);
			break;
		case 3:
			x.expand(u, r, 1.0f);
			break;
		// Mode 16 gives a flat curve at 0.
		case 16: 
			for (int k = 0; k < r.length; ++k)
				r[k] = 0;
			break;
		// Modes 52 and 53 differ only in the shape value, 0.9 or 1.01. A positive threshold boosts
		// and any other value cuts, and both add 30 dB.
		case 52:
			if (t > 0.0f)
				x.boost(u, -t, 0.9f, r);
			else
				x.cut(u, t, 0.9f, r);
		
			for (int k = 0; k < r.length; ++k)
				r[k] += 30.0f;
			break;
		case 53:
			if (t > 0.0f)
				x.boost(u, -t, 1.01f, r);
			else
				x.cut(u, t, 1.01f, r);
			for (int k = 0; k < r.length; ++k)
				r[k] += 30.0f;
			break;
		}
		// Any other mode leaves r unchanged, yet the method still returns true.
		return true;
	}

	/**
	 * Both axis ranges come from the first source, so at least one source must exist.
	 */
	@Override public final ValueRange getXRange() {return getSources()[0].getX().getRange();}

	@Override public final ValueRange getYRange() {return getSources()[0].getY().getRange();}
}
