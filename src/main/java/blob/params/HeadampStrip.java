/*
 * Exposes a bus's headamp pad, +48V and gain as a batched node whose children are rebuilt from a
 * device session. The constructor only declares the three child configs; the actual property
 * bindings are made in onBatchStart. The session opens lazily on first use and is listened to
 * while the node is entered. Each change posts a rebuild followed by firing all values.
 */
package blob.params;

import blob.bus.Bus;
import blob.channel.Channel;
import blob.model.Node;
import blob.datamodel.BatchedNode;
import blob.device.DeviceSession;
import blob.property.PropertyListener;

public final class HeadampStrip extends BatchedNode implements PropertyListener {

    private final Channel channel;

    private final Bus bus;

    private DeviceSession session;

    public HeadampStrip(Bus bus, Channel channel) {
        this.bus = bus;
        this.channel = channel;

        getConfig().key = ParamKeys.HeadampKeys.headamp.name;
        getConfig().category = 10;
        getConfig().name = "Headamp";

        var gain = new Node().setAdvanced();
        gain.key = ParamKeys.gain.name;
        gain.name = "Gain";
        gain.valueType = 2;
        gain.accessType = 2;
        getConfig().addChild(gain);

        var power = new Node().setAdvanced();
        power.key = ParamKeys.phantomPower.name;
        power.name = "+48V";
        power.accessType = 1;
        getConfig().addChild(power);

        var pad = new Node().setAdvanced();
        pad.key = ParamKeys.pad.name;
        pad.name = "Pad";
        pad.accessType = 1;
        getConfig().addChild(pad);
    }

    @Override
    public final void onBatchStart() {
        var headamp = getSession().getHeadamp();
        // Clearing first stops repeated batches from stacking duplicate bindings; pad comes from
        // getPad while phantom power and gain are read as fields.
        children.clear();
        bindTypedChild(ParamKeys.pad, headamp.getPad());
        bindTypedChild(ParamKeys.phantomPower, headamp.phantomPower);
        bindTypedChild(ParamKeys.gain, headamp.gain);
    }

    @Override
    public final void onFirstEnter() {
        getSession().addListener(this);
        rebuild();
    }

    @Override
    public final void onLastExit() {
        // Guarded because the session is created only inside getSession and may never have been
        // opened.
        if(session != null) {
            session.removeListener(this);
        }
    }

    private void scheduleRefresh() {
        post(() -> {
            rebuild();
            fireAll();
        });
    }

    private DeviceSession getSession() {
        if(session == null) {
            // Opened with index 0 on the first call and cached for all later calls.
            this.session = channel.openSession(bus, 0);
        }
        return session;
    }

    @Override
    public final void dataChanged(Object value, Object source) {
        scheduleRefresh();
    }
}
