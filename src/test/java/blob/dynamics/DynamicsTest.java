/*
 * Tests the dynamics processors on the channels of a mixer built straight from the device, with no
 * search or connection. Settings go in through a channel's controller nodes, addressed by dotted
 * paths, and the test reads back clamped, snapped and derived values such as curves and gain
 * reduction. A last test drives the transfer curve processor directly with fixed parameters.
 */
package blob.dynamics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.curve.CurveParams;
import blob.datamodel.DataModelNode;
import blob.dmmixer.Mixer;
import blob.dmmodel.DmDevice;
import blob.effect.DynamicsProcessor;
import blob.property.Property;
import blob.shape.CurveBuilder;
import org.junit.jupiter.api.Test;

class DynamicsTest {
	private final Mixer mixer = (Mixer) new DmDevice().createMixer(null, 0);

	private DataModelNode slot(int channel, String key) {
		return (DataModelNode) mixer.channels.get(channel).controllers.getChild(key);
	}

	/**
	 * Walks every segment but the last as a child node and reads the last as a property; for
	 * "model" there is no dot, so the walk is skipped and the whole path is the property name.
	 */
	private static <T> Property<T> value(DataModelNode node, String path) {
		for (String key : path.substring(0, Math.max(0, path.lastIndexOf('.'))).split("\\.", -1))
			if (!key.isEmpty()) node = (DataModelNode) node.getChild(key);
		return node.getPropertyByName(path.substring(path.lastIndexOf('.') + 1));
	}

	@Test
	void compressorAndDeEsserOfAnInputComputeTheirCurveAndGainReduction() {
		DataModelNode dyn = slot(0, "dyn");
		value(dyn, "model").set("COMP", "api");
		value(dyn, "effect.thr").set(-20f, "api");
		value(dyn, "effect.ratio").set(4f, "api");
		assertEquals(0.6667f, (Float) value(dyn, "p0").get(), 1e-3f);
		float[] curve = (float[]) value(dyn, "effect.curve").get();
		// 30 dB up, plus the negative threshold; above -20 dB a 4:1 compressor takes 3/4 of each dB
		assertEquals(10f, curve[0], 1e-4f);
		// 15 is three quarters of 20, so the last curve point lies 20 dB above the -20 dB
		// threshold.
		assertEquals(10f - 15f, curve[curve.length - 1], 1e-4f);
		value(dyn, "effect.thr").set(-100f, "api");
		// A threshold of -100 is clamped to -60.
		assertEquals(-60f, value(dyn, "effect.thr").get());

		DataModelNode gate = slot(0, "gate");
		value(gate, "sel").set(6, "api");
		assertEquals("DS902", value(gate, "model").get());
		value(gate, "effect.range").set(20f, "api");
		assertEquals(12f, value(gate, "effect.range").get());
		((DynamicsProcessor) gate.getChild("effect")).meter.set(0.5f, "meter");
		assertEquals(-10f, value(gate, "effect.gr").get());
	}

	@Test
	void easyCompressorRatioSnapsToItsStepsAndItsKneeMapsSegments() {
		DataModelNode dyn = slot(1, "dyn");
		value(dyn, "model").set("B560", "api");
		Property<Float> ratio = value(dyn, "effect.ratio");
		ratio.set(6.2f, "api");
		// 6.2 is not one of the ratio steps and is moved to 7.
		assertEquals(7f, ratio.get());
		ratio.set(2000f, "api");
		assertEquals("\u221e", ratio.getRange().format(DynamicsTest.<Float>value(dyn, "p1").get()));
		EasyCompressor.EasyKnee knee = new EasyCompressor.EasyKnee();
		assertEquals(-38f, knee.toDb(0f), 1e-4f);
		assertEquals(0f, knee.toDb(-14f), 1e-4f);
	}

	@Test
	void transferCurveModes() {
		TransferCurveProcessor p = new TransferCurveProcessor(null);
		float[] r = new float[5];
		// Each call writes into the same array r, so every check sees only the latest curve; the
		// modes are plain numbers passed in through params.
		p.computeCurve(new CurveBuilder(), r, params(0f, 2f, 16), 0, false);
		assertEquals(0f, r[4]);
		p.computeCurve(new CurveBuilder(), r, params(-30f, 10f, 2), 0, false);
		assertEquals(-10f, r[0]);
		assertEquals(0f, r[4]);
		p.computeCurve(new CurveBuilder(), r, params(10f, 6f, 52), 0, false);
		assertEquals(30f, r[0]);
		assertEquals(30f + 6f * (float) Math.pow(10 / 60f, 0.9), r[4], 1e-4f);
	}

	private static CurveParams params(float threshold, float ratio, int mode) {
		return new CurveParams() {
			public Object threshold() { return threshold; }
			public Object ratio() { return ratio; }
			public Object knee() { return 0f; }
			public Object mode() { return mode; }
		};
	}
}
