/*
 * Defines an input link strip whose constructor lists the parameter groups that can be linked.
 * Each entry is a Link pairing a label, a property fetched by the strip's index, and a predicate
 * on parameter names. Fader, mute, mute group, DCA group and mix-send links are always added, with
 * one link per mix bus. Processing and matrix-send links are added only when processingLinks is
 * enabled. Once all links exist, each link property is registered with the mixer registry.
 * getLinkSetting reads a channel's link setting from its StripBinding.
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

public final class InputStrip extends LinkedStrip {
    InputStrip(int index, Mixer mixer, ChannelGroup[] defaultGroups) {
        super(index, mixer, defaultGroups);
        var props = mixer.registry();
        var params = mixer.parameters;

        // Each predicate takes a parameter name and returns false only for the names that link is
        // about. Here only the exact mix level path gives false, and every other name gives true.
        links.add(new LinkedStrip.Link("Fader", params.getProperty(LinkKeys.inputFader(index), true), (name, _p) -> name.equals(NameUtil.joinPath(ParamKeys.mix, ParamKeys.level)) == false));
        links.add(new LinkedStrip.Link("Mute", params.getProperty(LinkKeys.inputMute(index), true), (name, _p) -> name.equals(NameUtil.joinPath(ParamKeys.mix, ParamKeys.MeterKeys.rawOn)) == false));
        // This is a prefix check rather than an equality check, so every name under the grp/mute
        // path built by NameUtil.joinPath gives false.
        links.add(new LinkedStrip.Link("Mute Groups", params.getProperty(LinkKeys.inputMuteGroups(index), true), (name, _p) -> name.startsWith(NameUtil.joinPath("grp", ParamKeys.mute)) == false));
        links.add(new LinkedStrip.Link("DCA Groups", params.getProperty(LinkKeys.inputDcaGroups(index), true), (name, _p) -> name.startsWith(NameUtil.joinPath("grp", "dca")) == false));

        // compile port links
        var send = params.getProperty(LinkKeys.inputMixSend(index), true);
        // send and sendOn are fetched once and shared: each gets its own link, and both also feed
        // every per-bus SendFilter below.
        var sendOn = params.getProperty(LinkKeys.inputMixSendOn(index), true);

        // This predicate returns true for every name, so it singles out no parameter name.
        links.add(new LinkedStrip.Link("Mix Send", send, (name, _p) -> true));
        links.add(new LinkedStrip.Link("Mix Send On", sendOn, (name, _p) -> true));

        // Adds one link per mix bus, labelled from 1. With mixes.count at 48 this adds Mix 1
        // through Mix 48, each a SendFilter over defaultGroups[0], the mixes group, bus index b
        // and the shared send properties. defaultGroups must therefore have at least one element.
        for (int b = 0; b < mixer.descriptor.mixes.count; b++) {
            links.add(new LinkedStrip.Link(
                    "Mix " + (b + 1),
                    params.getProperty(LinkKeys.inputMixLink(index, b), true),
                    new LinkedStrip.SendFilter(defaultGroups[0], mixer.descriptor.mixes, b, sendOn, send))
            );
        }

        // The setting is read once while the constructor runs, so it decides which links this
        // strip gets.
        if(mixer.settings.processingLinks.isEnabled()) {
            links.add(new LinkedStrip.Link("Gain", params.getProperty(LinkKeys.inputGain(index), true), (name, _p) -> name.startsWith(ParamKeys.HeadampKeys.headamp.name + ".") == false));
            links.add(new LinkedStrip.Link("Input A/B", params.getProperty(LinkKeys.inputSourceSelect(index), true), (name, _p) -> name.equals(NameUtil.joinPath("cfg", ParamKeys.NodeKeys.sourceSelect)) == false));
            links.add(new LinkedStrip.Link("Trim", params.getProperty(LinkKeys.inputTrim(index), true), (name, _p) -> name.equals(NameUtil.joinPath("preamp", ParamKeys.PolarityKeys.trim)) == false));
            links.add(new LinkedStrip.Link("Hpf/Lpf", params.getProperty(LinkKeys.inputFilter(index), true), (name, _p) -> name.startsWith(NameUtil.joinPath("preamp", "filter")) == false));
            // Dyn 1 and Dyn 2 use slot indexes 0 and 1 and match different prefixes, gate. and
            // dyn.
            links.add(new LinkedStrip.Link("Dyn 1", params.getProperty(LinkKeys.inputDyn(index, 0), true), (name, _p) -> name.startsWith("gate.") == false));
            // Names starting with either peq or geq give false, so one EQ link spans both
            // prefixes.
            links.add(new LinkedStrip.Link("EQ", params.getProperty(LinkKeys.inputEq(index), true), (name, _p) -> name.startsWith("peq") == false && name.startsWith("geq") == false));
            links.add(new LinkedStrip.Link("Dyn 2", params.getProperty(LinkKeys.inputDyn(index, 1), true), (name, _p) -> name.startsWith("dyn.") == false));
            links.add(new LinkedStrip.Link("EQ/Dyn Order", params.getProperty(LinkKeys.inputEqDynOrder(index), true), (name, _p) -> true));
            links.add(new LinkedStrip.Link("Insert", params.getProperty(LinkKeys.inputInsert(index), true), (name, _p) -> name.startsWith(ParamKeys.InsertKeys.insertX + ".") == false));
            links.add(new LinkedStrip.Link("Delay", params.getProperty(LinkKeys.inputDelay(index), true), (name, _p) -> name.startsWith(ParamKeys.delay.name) == false));
            links.add(new LinkedStrip.Link("Pan/Routing", params.getProperty(LinkKeys.inputPanRouting(index), true), (name, _p) -> name.equals(NameUtil.joinPath(ParamKeys.mix, ParamKeys.MeterKeys.pan)) == false));

            // compile port links
            var mtrx = params.getProperty(LinkKeys.inputMatrixSend(index), true);
            // mtrx and mtrxOn are shared the same way as the mix send pair, by their own links and
            // by each matrix SendFilter.
            var mtrxOn = params.getProperty(LinkKeys.inputMatrixSendOn(index), true);

            links.add(new LinkedStrip.Link("Matrix Send", mtrx, (name, _p) -> true));
            links.add(new LinkedStrip.Link("Matrix Send On", mtrxOn, (name, _p) -> true));

            // Adds one link per matrix, labelled from 1. With matrices.count at 12 this adds
            // Matrix 1 through Matrix 12.
            for (int b = 0; b < mixer.descriptor.matrices.count; b++) {
                links.add(new LinkedStrip.Link(
                        "Matrix " + (b + 1),
                        params.getProperty(LinkKeys.inputMatrixLink(index, b), true),
                        new LinkedStrip.SendFilter(defaultGroups[0], mixer.descriptor.matrices, b, mtrxOn, mtrx))
                );
            }
        }

        // register param paths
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
