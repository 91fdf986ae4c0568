/*
 * Builds 32 input and 32 bus link strips for a mixer and keeps their channel membership and state
 * in step with it. The constructor fills both arrays and gathers every strip into one list. It
 * then wires three kinds of listeners: a channel's link group number changing moves that channel
 * between strips, any strip link property changing refreshes that strip, and a first connect or
 * reconnect refreshes all strips. release() removes only the connection listener; the property
 * listeners stay attached.
 */
package blob.dmlinks;

import blob.channel.Channel;
import blob.connection.ConnectionEvent;
import blob.connection.ConnectionListener;
import blob.connection.ConnectionEventType;
import blob.dmmixer.Mixer;
import blob.dmparams.LinkKeys;
import blob.groups.ChannelGroup;
import blob.linkage.LinkSetting;
import blob.linking.LinkedStrip;
import blob.meta.Registered;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Registered(name = "links")
public final class ChannelController implements ConnectionListener {
    public final LinkedStrip[] inputStrips = new InputStrip[32];
    public final LinkedStrip[] busStrips = new OutputStrip[32];

    private final List<LinkedStrip> allStrips = new ArrayList<>();
    private final Mixer mixer;

    public ChannelController(Mixer mixer, LinkKeys source) {
        this.mixer = mixer;

        // Create input strips
        for(int i=0; i<inputStrips.length; i++) {
            inputStrips[i] = new InputStrip(i + 1, mixer, new ChannelGroup[] { mixer.descriptor.inputs });
        }

        // Create output strips
        allStrips.addAll(Arrays.asList(inputStrips));
        for(int i=0; i<busStrips.length; i++) {
            busStrips[i] = new OutputStrip(i + 1, mixer, new ChannelGroup[] { mixer.descriptor.mixes, mixer.descriptor.matrices });
        }
        // allStrips now holds 64 strips in order, inputs 1–32 then buses 1–32, and every later
        // loop walks it in that order.
        allStrips.addAll(Arrays.asList(busStrips));

        // Update strip membership when a channel's link group changes
        for(var page : mixer.channels) {
            // The cast expects every non-null binding to be a StripBinding, since any other type
            // throws ClassCastException here. Channels with no binding or no link setting get no
            // group listener, so this path never moves them between strips.
            var binding = (StripBinding)page.binding;
            if(binding == null) continue;
            if(binding.linkSetting == null) continue;

            var setting = binding.linkSetting;
            // Copied to an effectively final local so the lambda can capture it.
            setting.groupNumber.addListener((number, origin) -> updateStrips(page, setting));
        }

        // Refresh a strip when any of its link properties changes
        for(var strip : allStrips) {
            for (var param : strip.links) {
                param.property.addListener((value, origin) -> strip.refresh());
            }
        }

        // Listen for connection events to refresh all strips
        mixer.connection.events().addListener(this);
    }

    public void release() {
        mixer.connection.events().removeListener(this);
    }

    /**
     * Moves a channel into each accepting strip whose linkNumber equals its new group number, and
     * out of each accepting strip it belongs to whose number differs. Example: the group goes from
     * 3 to 5, so the strip numbered 3 removes the channel and the strip numbered 5 adds it. If
     * several accepting strips share a linkNumber, each of them adds it.
     */
    private void updateStrips(Channel page, LinkSetting setting) {
        var value = setting.groupNumber.get();

        for(var strip : allStrips) {
            if(!(strip.accepts(page))) continue;

            var member = strip.contains(page);
            if(!member && strip.linkNumber == value) {
                strip.add(page);
            }

            if(member && strip.linkNumber != value) {
                strip.remove(page);
            }
        }
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event, Object info) {
        var type = event.getType();
        if(type == ConnectionEventType.FIRST_CONNECT || type == ConnectionEventType.RE_CONNECTED)
            refreshStrips();
    }

    /**
     * For each strip in turn, clear() runs before apply().
     */
    private void refreshStrips() {
        for (var strip : allStrips) {
            strip.clear();
            strip.apply();
        }
    }

    private void syncStrips() {
        for (var strip : allStrips) {
            strip.sync();
        }
    }
}
