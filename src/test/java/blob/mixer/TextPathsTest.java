/*
 * Checks the path strings that MixerPaths, ChannelPaths and MuteMasterPaths build for faders,
 * mutes, sends, labels, roles, assignments and processing. Channels are built by hand over one
 * shared layout with 12 mixes, each with a range of a given kind number and stereo flag; a null
 * return marks a path that does not exist for that target.
 */
package blob.mixer;

import static org.junit.jupiter.api.Assertions.*;

import blob.channel.Channel;
import blob.device.DeviceHost;
import blob.qudevice.QuPageOne;
import blob.quconfig.MixerConfig;
import blob.routing.ChannelRange;
import org.junit.jupiter.api.Test;

class TextPathsTest {

    // a layout with 12 mixes
    private static final MixerConfig LAYOUT = new MixerConfig(new QuPageOne(new DeviceHost(null), 0));

    /**
     * Ranges are told apart only by kind number and stereo flag here.
     */
    private static ChannelRange range(int kind, boolean stereo) {
        ChannelRange r = new ChannelRange(kind);
        r.stereo = stereo;
        return r;
    }

    /**
     * Every channel shares the same 12-mix layout, which the stereo numbering below depends on.
     */
    private static Channel channel(ChannelRange range, int index) {
        Channel c = new Channel(index, null);
        c.range = range;
        c.config = LAYOUT;
        return c;
    }

    @Test
    void channelFaderMuteSendAndProcessingPaths() {
        // Input 3 gives paths ending in its index and an offset: 0 for the fader and mute, the mix
        // number 5 for a send to mono mix 5; it has no EQ path.
        MixerPaths input = new MixerPaths(channel(range(0, false), 3));
        assertEquals("MIXER:Current/InCh/Fader/Level 3 0", input.faderLevelPath());
        assertEquals("MIXER:Current/InCh/Fader/On 3 0", input.faderOnPath());
        assertEquals("MIXER:Current/InCh/ToMix/Level 3 5", input.sendLevelPath(range(4, false), 5, 0));
        assertNull(input.eqOnPath());

        ChannelPaths stMix = new ChannelPaths(channel(range(4, true), 2));
        assertEquals("StMix,4/ToMono/On", stMix.toMonoOnPath());
        assertEquals("StMix,4/ToMix,1/PrePost", stMix.sendPrePostPath(range(4, false), 1, 0));

        ProcessingPaths processing = new MuteMasterPaths();
        assertEquals("Processing/BuiltIn/OutputPort,7/Patch/Source", processing.outputPatchSourcePath(7));
        assertEquals("Setup/Oscillator/SendAssign/StMix,5", processing.oscillatorAssignPath(range(4, true), 2, 1));
        assertEquals("MIXER:Current/MuteMaster/On 2 0", processing.muteMasterOnPath(2));
    }

    @Test
    void stereoTargetsAndPanlessSends() {
        // stereo mixes are numbered after the mono mixes, two per pair
        MixerPaths stMix = new MixerPaths(channel(range(4, true), 2));
        // Stereo mix 2 is numbered 12 + 2 x 2 = 16.
        assertEquals("MIXER:Current/Mix/Label/Name 16 0", stMix.labelNamePath());
        MixerPaths input = new MixerPaths(channel(range(0, false), 1));
        // A send to stereo mix 3 goes to 12 + 3 x 2 = 18.
        assertEquals("MIXER:Current/InCh/ToMix/On 1 18", input.sendOnPath(range(4, true), 3, 0));
        // a send to the stereo bus has its own tag and offset 0
        assertEquals("MIXER:Current/InCh/ToSt/Level 1 0", input.sendLevelPath(range(6, true), 4, 0));
        // Kind 7 sends have neither a pan nor a pre/post path.
        assertNull(input.sendPanPath(range(7, false), 0));
        assertNull(input.sendPrePostPath(range(7, false), 0, 0));
        ChannelRange main = range(6, true);
        main.monoBus = range(6, false);
        // A main range with a mono bus gives the role path of the mono bus.
        assertEquals("MIXER:Current/Mono/Role 0 0", new MixerPaths(channel(main, 0)).rolePath());
        // the pair's mix send is interleaved; a matrix send has no pre/post
        ChannelPaths in = new ChannelPaths(channel(range(1, true), 0));
        assertEquals("StInChannel,0/ToStMix,6", in.mixSendPath(range(4, true), 3, 0));
        assertNull(in.sendPrePostPath(range(7, false), 0, 0));
        // The pair has assignment entries for indexes 0 and 1, TRUE and FALSE, and none for 2.
        assertEquals(Boolean.TRUE, in.assignEntry(0).second);
        assertEquals(Boolean.FALSE, in.assignEntry(1).second);
        assertNull(in.assignEntry(2));
    }
}
