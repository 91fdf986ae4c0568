/*
 * Registers the control definitions used by the mixer under short string keys, all from the
 * constructor after the parent set-up has run. Choice lists pair a display name with two integer
 * codes per option. The mapped ratio list adds one float per option in the same position, and each
 * curve range is given its label after construction.
 */
package blob.qucontrols;

import blob.choice.Choice;
import blob.choice.ChoiceList;
import blob.definitions.DefinitionSet;
import blob.mapping.MappedChoiceList;
import blob.qumixer.QuMixer;
import blob.ranges.CurveRange;
import blob.ranges.GainRange;
import blob.standard.StandardChoices;

public final class ControlDefinitions extends DefinitionSet {

	public ControlDefinitions(QuMixer page) {
		super(page);
		// Each Choice carries two separate integers, and for Expander they differ (19 and 4), so
		// neither can be derived from the other.
		definitions.put("gm", new ChoiceList("Model", new Choice[] { new Choice("Gate", 12, 0),
				new Choice("Expander", 19, 4) }));
		// The float array is matched to the choices by position: 1:2 with 2.0, 1:3 with 3.0 and
		// 1:4 with 4.0, so both arrays must keep the same length and order.
		definitions.put("gExpR", new MappedChoiceList(new Choice[] { new Choice("1:2", 0, 16), new Choice("1:3", 1, 20),
				new Choice("1:4", 2, 24) }, new float[] { 2.0F, 3.0F, 4.0F }));
		definitions.put("gMod", new ChoiceList("Mode", new Choice[] { new Choice("Const-Q", 0, 0),
				new Choice("Prop-Q", 1, 1), new Choice("Digi-GEQ", 2, 2),
				new Choice("Hybrid-GEQ", 3, 3), new Choice("FBA", 20, 4) }));
		definitions.put("fbaM", new ChoiceList("Mode", new Choice[] { new Choice("Fixed", 0, 2),
				new Choice("Live", 1, 3) }));
		definitions.put("pLc", new ChoiceList("Mode", new Choice[] { StandardChoices.choice(24, 0),
				StandardChoices.choice(25, 1), StandardChoices.choice(26, 2) }));
		definitions.put("pB1Type", new ChoiceList("Type", new Choice[] { StandardChoices.choice(0, 0),
				StandardChoices.choice(4, 2), StandardChoices.choice(3, 8) }));
		definitions.put("pB4Type", new ChoiceList("Type", new Choice[] {
				StandardChoices.choice(0, 0), StandardChoices.choice(5, 3),
				StandardChoices.choice(2, 7) }));
		definitions.put("scFt", new ChoiceList("Type", new Choice[] { StandardChoices.choice(16, 0),
				StandardChoices.choice(3, 8), StandardChoices.choice(15, 6), StandardChoices.choice(2, 7) }));
		CurveRange fbaQ = new CurveRange(4.3F, 20.0F, 20521, 60359, 0.1F,
				"", 1);
		fbaQ.label = "Q";
		definitions.put("fbaQ", fbaQ);
		CurveRange fbaRecovery = new CurveRange(0.0F, 100.0F, 46342, 35747,
				1.0F, "", 1);
		fbaRecovery.label = "Recovery";
		definitions.put("fbaRecovery", fbaRecovery);
		// The first bound is larger than the second, so this range runs from 100 down to 0.
		CurveRange fbaResponse = new CurveRange(100.0F, 0.0F, 120, 3, 1.0F,
				"", 1);
		fbaResponse.label = "Response";
		definitions.put("fbaResp", fbaResponse);
		// fbaGain spans -18 to 0 in steps of 0.1, while fbaAg spans -6 to 15 in steps of 0.5 and
		// passes one extra argument.
		definitions.put("fbaGain", new GainRange("Gain", -18.0F, 0.0F, 0.1F, 1));
		definitions.put("fbaAg", new GainRange("Gain", -6.0F, 15.0F, 0.5F, 1, 0.4F));
		CurveRange fbaAutoQ = new CurveRange(0.5F, 1.5F, 32331, 33205, 0.1F,
				"", 1);
		fbaAutoQ.label = "Q";
		definitions.put("fbaAq", fbaAutoQ);
		definitions.put("bt", new ChoiceList("Signal Tap", new Choice[] { new Choice("Post Preamp", 0, 0),
				new Choice("Post PEQ", 1, 1), new Choice("Post Compressor", 2, 2),
				new Choice("Post Delay/AMM", 3, 3) }));
	}
}
