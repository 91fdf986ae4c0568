package blob.mixer;

import static org.junit.jupiter.api.Assertions.*;

import blob.channel.Channel;
import blob.config.MixerConfig;
import blob.model.Model;
import org.junit.jupiter.api.Test;

class TextPathsTest {

    private static Channel channel(int type, boolean stereo) {
        Channel c = new Channel(0, null);
        c.type = type;
        c.stereo = stereo;
        return c;
    }

    private static Model<MixerConfig> model(Channel channel, int index) {
        Model<MixerConfig> m = new Model<>();
        m.channel = channel;
        m.channelIndex = index;
        m.mixer = new MixerConfig();
        m.mixer.mixes.count = 8;
        return m;
    }

    @Test
    void channelFaderMuteSendAndProcessingPaths() {
        MixerPaths input = new MixerPaths(model(channel(0, false), 3));
        assertEquals("MIXER:Current/InCh/Fader/Level 3 0", input.faderLevelPath());
        assertEquals("MIXER:Current/InCh/Fader/On 3 0", input.faderOnPath());
        assertEquals("MIXER:Current/InCh/ToMix/Level 3 5", input.sendLevelPath(channel(4, false), 5, 0));
        assertNull(input.eqOnPath());

        ChannelPaths stMix = new ChannelPaths(model(channel(4, true), 2));
        assertEquals("StMix,4/ToMono/On", stMix.toMonoOnPath());
        assertEquals("StMix,4/ToMix,1/PrePost", stMix.sendPrePostPath(channel(4, false), 1, 0));

        ProcessingPaths processing = new MuteMasterPaths();
        assertEquals("Processing/BuiltIn/OutputPort,7/Patch/Source", processing.outputPatchSourcePath(7));
        assertEquals("Setup/Oscillator/SendAssign/StMix,5", processing.oscillatorAssignPath(channel(4, true), 2, 1));
        assertEquals("MIXER:Current/MuteMaster/On 2 0", processing.muteMasterOnPath(2));
    }

    @Test
    void stereoTargetsAndPanlessSends() {
        // stereo mixes are numbered after the mono mixes, two per pair
        MixerPaths stMix = new MixerPaths(model(channel(4, true), 2));
        assertEquals("MIXER:Current/Mix/Label/Name 12 0", stMix.labelNamePath());
        MixerPaths input = new MixerPaths(model(channel(0, false), 1));
        assertEquals("MIXER:Current/InCh/ToMix/On 1 14", input.sendOnPath(channel(4, true), 3, 0));
        // a send to the stereo bus has its own tag and offset 0
        assertEquals("MIXER:Current/InCh/ToSt/Level 1 0", input.sendLevelPath(channel(6, true), 4, 0));
        assertNull(input.sendPanPath(channel(7, false), 0));
        assertNull(input.sendPrePostPath(channel(7, false), 0, 0));
        Channel main = channel(6, true);
        main.monoBus = channel(6, false);
        assertEquals("MIXER:Current/Mono/Role 0 0", new MixerPaths(model(main, 0)).rolePath());
        // the pair's mix send is interleaved; a matrix send has no pre/post
        ChannelPaths in = new ChannelPaths(model(channel(1, true), 0));
        assertEquals("StInChannel,0/ToStMix,6", in.mixSendPath(channel(4, true), 3, 0));
        assertNull(in.sendPrePostPath(channel(7, false), 0, 0));
        assertEquals(Boolean.TRUE, in.assignEntry(0).second);
        assertEquals(Boolean.FALSE, in.assignEntry(1).second);
        assertNull(in.assignEntry(2));
    }
}
