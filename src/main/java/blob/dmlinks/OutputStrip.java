/*
 * Defines a bus link strip, built like the input strip but with fewer links. Fader, mute, mute
 * group and DCA group links are always added. Filter, one dynamics slot, EQ, EQ/dynamics order,
 * insert, delay, pan and matrix-send links are added only when processingLinks is enabled. There
 * are no gain, input A/B, trim or mix-send links. Each link property is registered with the mixer
 * registry after the list is complete.
 */
package blob.dmlinks;

import blob.channel.Channel;
import blob.datamodel.NameUtil;
import blob.dmmixer.Mixer;
import blob.dmparams.LinkKeys;
import blob.groups.ChannelGroup;
import blob.linkage.LinkSetting;
import blob.linking.LinkedStrip;
import blob.params.ParamKeys;

public final class OutputStrip extends LinkedStrip {
	OutputStrip(int index, Mixer mixer, ChannelGroup[] defaultGroups) {
		super(index, mixer, defaultGroups);
		var props = mixer.registry();
		var params = mixer.parameters;

		// As for inputs, each predicate returns false only for the names its link is about; here
		// that is the exact mix level path.
		links.add(new LinkedStrip.Link("Fader", params.getProperty(LinkKeys.outputFader(index), true), (name, _p) -> name.equals(NameUtil.joinPath(ParamKeys.mix, ParamKeys.level)) == false));
		links.add(new LinkedStrip.Link("Mute", params.getProperty(LinkKeys.outputMute(index), true), (name, _p) -> name.equals(NameUtil.joinPath(ParamKeys.mix, ParamKeys.MeterKeys.rawOn)) == false));
		links.add(new LinkedStrip.Link("Mute Groups", params.getProperty(LinkKeys.outputMuteGroups(index), true), (name, _p) -> name.startsWith(NameUtil.joinPath("grp", ParamKeys.mute)) == false));
		links.add(new LinkedStrip.Link("DCA Groups", params.getProperty(LinkKeys.outputDcaGroups(index), true), (name, _p) -> name.startsWith(NameUtil.joinPath("grp", "dca")) == false));

		if(mixer.settings.processingLinks.isEnabled()) {
			links.add(new LinkedStrip.Link("Hpf/Lpf", params.getProperty(LinkKeys.outputFilter(index), true), (name, _p) -> name.startsWith(NameUtil.joinPath("preamp", "filter")) == false));
			// This is the only dynamics link on a bus strip: outputDyn takes no slot index, and
			// the link matches the dyn. prefix.
			links.add(new LinkedStrip.Link("Dyn 1", params.getProperty(LinkKeys.outputDyn(index), true), (name, _p) -> name.startsWith("dyn.") == false));
			links.add(new LinkedStrip.Link("EQ", params.getProperty(LinkKeys.outputEq(index), true), (name, _p) -> name.startsWith("peq") == false && name.startsWith("geq") == false));
			links.add(new LinkedStrip.Link("EQ/Dyn Order", params.getProperty(LinkKeys.outputEqDynOrder(index), true), (name, _p) -> true));
			links.add(new LinkedStrip.Link("Insert", params.getProperty(LinkKeys.outputInsert(index), true), (name, _p) -> name.startsWith(ParamKeys.InsertKeys.insertX + ".") == false));
			links.add(new LinkedStrip.Link("Delay", params.getProperty(LinkKeys.outputDelay(index), true), (name, _p) -> name.startsWith(ParamKeys.delay.name) == false));
			links.add(new LinkedStrip.Link("Pan/Routing", params.getProperty(LinkKeys.outputPanRouting(index), true), (name, _p) -> name.equals(NameUtil.joinPath(ParamKeys.mix, ParamKeys.MeterKeys.pan)) == false));

			var mtrx = params.getProperty(LinkKeys.outputMatrixSend(index), true);
			var mtrxOn = params.getProperty(LinkKeys.outputMatrixSendOn(index), true);

			links.add(new LinkedStrip.Link("Matrix Send", mtrx, (name, _p) -> true));
			links.add(new LinkedStrip.Link("Matrix Send On", mtrxOn, (name, _p) -> true));

			// ChannelController passes {mixes, matrices}, so defaultGroups[0] here is the mixes
			// group, and each matrix SendFilter starts from it.
			for (int b = 0; b < mixer.descriptor.matrices.count; b++) {
				links.add(new LinkedStrip.Link(
						"Matrix " + (b + 1),
						params.getProperty(LinkKeys.outputMatrixLink(index, b), true),
						new LinkedStrip.SendFilter(defaultGroups[0], mixer.descriptor.matrices, b, mtrxOn, mtrx))
				);
			}
		}

		// Registration follows the last add, so the matrix links added inside the if are covered
		// too.
		for (var param : links) {
			props.register(param.property);
		}
	}

	@Override
	public LinkSetting getLinkSetting(Channel page) {
		var b = (StripBinding)page.binding;
		if(b == null) return null;
		return b.linkSetting;
	}
}
