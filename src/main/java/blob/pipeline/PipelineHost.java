package blob.pipeline;

import blob.model.ModelInfo;
import blob.settings.SettingsStore;

/**
 * The mixer that presets capture settings from and restore them into.
 */
public abstract class PipelineHost<T> extends blob.document.Document<T> {
	/**
	 * Created with the host; its offset starts at 0.
	 */
	public final Calibration calibration = new Calibration();

	public abstract SettingsStore getSettings();

	public abstract ModelInfo getModelInfo();

	/**
	 * The offset between the gain this mixer reports and the calibrated gain.
	 */
	public static final class Calibration {
		/**
		 * Public and mutable; getOffset reads this same field.
		 */
		public float offset;

		public float getOffset() {
			return offset;
		}
	}
}
