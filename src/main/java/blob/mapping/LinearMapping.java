/*
 * Each conversion returns its input unchanged. snap clamps to 0..1, and format prints two decimal
 * places in the default locale, so 0.5 becomes "0.50".
 */
package blob.mapping;

import blob.math.MathUtil;
import blob.range.ValueRange;
import blob.steps.Step;

/**
 * A continuous range whose value is already normalized: 0..1, shown as it is.
 */
public final class LinearMapping implements ValueRange {

	@Override
	public float valueToNormalized(float value) {
		return value;
	}

	@Override
	public float normalizedToValue(float normalized) {
		return normalized;
	}

	@Override
	public float normalizedToDisplay(float normalized) {
		return normalized;
	}

	@Override
	public float displayToNormalized(float display) {
		return display;
	}

	@Override
	public float snap(float normalized) {
		return MathUtil.clamp(normalized);
	}

	@Override
	public String format(float normalized) {
		return String.format("%.2f", normalized);
	}

	@Override
	public Step[] getSteps() {
		// No steps are given; the range is continuous.
		return null;
	}

	@Override
	public boolean isContinuous() {
		return true;
	}
}
