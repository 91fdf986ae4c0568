/*
 * Turns meter and analyzer packets into level readers bound to the mixer's strips. applyMeters
 * Base64-decodes one route string per bus and tap, then hands a byte reader to the matching target
 * for every strip of that bus. applyRta decodes one byte per spectrum bin into the analyzer. Three
 * reader variants interpret bytes differently: plain levels, a linear 0 to 240 onto 0 to -80 dB
 * scale, and an on/off gate flag. Each reader keeps a read position that load resets, so reads
 * walk a route's bytes in order.
 */
package blob.dmix;

import blob.bus.Bus;
import blob.json.JsonNode;
import blob.level.Levels;
import blob.meter.AbstractMeterSource;
import blob.metering.LevelSource;
import blob.metering.MeterTarget;
import blob.mixermodel.MixerModel;

import java.util.Base64;

/**
 * Feeds meter data received from the mixer into the channel meters. This
 * class is also responsible for the spectrum analyzer.
 */
public final class MeterLoader extends AbstractMeterSource
{
    /**
     * Supplies the bus layout, the strip array indexed by global strip number, and the optional
     * analyzer.
     */
    private final MixerModel mixer;

    /**
     * One target per meter tap; applyMeters fills each from its matching route string.
     */
    protected final MeterTarget pre = new MeterTarget.Pre();
    protected final MeterTarget post = new MeterTarget.Post();
    protected final MeterTarget dynIn = new MeterTarget.DynIn();
    protected final MeterTarget gate = new MeterTarget.Gate();
    protected final MeterTarget comp = new MeterTarget.Comp();
    
    /**
     * Three readers shared by all routes: level taps use dataSrc, compressor taps use compSrc and
     * gate taps use gateSrc. Each bindSource call reloads the chosen reader with fresh bytes.
     */
    private final ByteMeter dataSrc = new ByteMeter(), compSrc = new ScaledByteMeter(), gateSrc = new GateByteMeter();

    public MeterLoader(MixerModel mixer)
    {
        this.mixer = mixer;
    }

    /**
     * Binds the buses in a fixed order (inputs, FX, subgroups, aux, returns, matrix, main, VCA)
     * and calls initialize once, after every target is assigned. Only inputs carry a gate route,
     * and VCAs carry only pre and post.
     */
    public final void applyMeters(JsonNode value)
    {
        JsonNode data = value.getObject("data");
        
        // gather all routes
        bindSource(mixer.layout.inputs, data.getString("in.pre", ""), dataSrc, pre);
        bindSource(mixer.layout.inputs, data.getString("in.gate", ""), gateSrc, gate);
        bindSource(mixer.layout.inputs, data.getString("in.comp", ""), compSrc, comp);
        bindSource(mixer.layout.inputs, data.getString("in.dynin", ""), dataSrc, dynIn);
        bindSource(mixer.layout.inputs, data.getString("in.post", ""), dataSrc, post);

        bindSource(mixer.layout.fx, data.getString("fx.pre", ""), dataSrc, pre);
        bindSource(mixer.layout.fx, data.getString("fx.comp", ""), compSrc, comp);
        bindSource(mixer.layout.fx, data.getString("fx.dynin", ""), dataSrc, dynIn);
        bindSource(mixer.layout.fx, data.getString("fx.post", ""), dataSrc, post);

        bindSource(mixer.layout.subs, data.getString("sub.pre", ""), dataSrc, pre);
        bindSource(mixer.layout.subs, data.getString("sub.comp", ""), compSrc, comp);
        bindSource(mixer.layout.subs, data.getString("sub.dynin", ""), dataSrc, dynIn);
        bindSource(mixer.layout.subs, data.getString("sub.post", ""), dataSrc, post);

        bindSource(mixer.layout.aux, data.getString("aux.pre", ""), dataSrc, pre);
        bindSource(mixer.layout.aux, data.getString("aux.comp", ""), compSrc, comp);
        bindSource(mixer.layout.aux, data.getString("aux.dynin", ""), dataSrc, dynIn);
        bindSource(mixer.layout.aux, data.getString("aux.post", ""), dataSrc, post);

        bindSource(mixer.layout.returns, data.getString("ret.pre", ""), dataSrc, pre);
        bindSource(mixer.layout.returns, data.getString("ret.comp", ""), compSrc, comp);
        bindSource(mixer.layout.returns, data.getString("ret.dynin", ""), dataSrc, dynIn);
        bindSource(mixer.layout.returns, data.getString("ret.post", ""), dataSrc, post);

        bindSource(mixer.layout.matrix, data.getString("mtx.pre", ""), dataSrc, pre);
        bindSource(mixer.layout.matrix, data.getString("mtx.comp", ""), compSrc, comp);
        bindSource(mixer.layout.matrix, data.getString("mtx.dynin", ""), dataSrc, dynIn);
        bindSource(mixer.layout.matrix, data.getString("mtx.post", ""), dataSrc, post);

        bindSource(mixer.layout.main, data.getString("m.pre", ""), dataSrc, pre);
        bindSource(mixer.layout.main, data.getString("m.comp", ""), compSrc, comp);
        bindSource(mixer.layout.main, data.getString("m.dynin", ""), dataSrc, dynIn);
        bindSource(mixer.layout.main, data.getString("m.post", ""), dataSrc, post);

        bindSource(mixer.layout.vca, data.getString("vca.pre", ""), dataSrc, pre);
        bindSource(mixer.layout.vca, data.getString("vca.post", ""), dataSrc, post);

        initialize();
    }

    public final void applyRta(JsonNode value)
    {
        // Without an analyzer the packet is dropped before any decoding.
        if(mixer.analyzer == null) return;
        
        // inject rta-data into analyzer
        final byte[] meterData = Base64.getDecoder().decode(value.getObject("data").getString("rta", ""));

        // Bins past the received bytes keep their values.
        float[] values = mixer.analyzer.spectrum.get();
        // The loop stops at the shorter of the two lengths: with 64 bins and 40 received bytes,
        // bins 0 to 39 are updated.
        for (int i = 0; i < values.length && i < meterData.length; i++)
        {
            values[i] = Levels.fromByte(meterData[i]);
        }
        // The whole array is written back even when only some bins changed.
        mixer.analyzer.spectrum.set(values, null);
    }

    /**
     * Loads the decoded route into the reader, which resets its position to 0. It then assigns
     * that same reader to each strip from bus.offset to bus.offset + count - 1. A bus with count 0
     * only reloads the reader.
     */
    private void bindSource(Bus bus, String routes, ByteMeter meter, MeterTarget target)
    {
        meter.load(Base64.getDecoder().decode(routes));
        for (int i = 0; i < bus.count; i++)
        {
            target.assign(mixer.strips[bus.offset + i], meter);
        }
    }

    /**
     * Does nothing: meters here are filled only by applyMeters and applyRta.
     */
    @Override
    public final void subscribe(int index, int... values)
    {
    }

    @Override
    public final void unsubscribe(int index, int... values)
    {
    }

    
    /**
     * Base reader: returns Levels.fromByte of each byte in turn, and -100 once the loaded bytes
     * are used up.
     */
    private static class ByteMeter implements LevelSource
    {

        byte[] data;
        int position = 0;

        public final void load(byte[] data)
        {
            position = 0;
            this.data = data;
        }

        @Override
        public float read()
        {
            if (position >= data.length) return -100;

            byte v = data[position++];
            return Levels.fromByte(v);
        }

    }

    /**
     * Reads unsigned bytes where 240 means -80dB.
     */
    private final static class ScaledByteMeter extends ByteMeter
    {

        @Override
        public final float read()
        {
            // Past the end this variant returns 0 rather than the base class's -100.
            if (position >= data.length) return 0;

            // Masking makes the byte unsigned, so 120 gives (120/240)*-80 = -40 and 255 gives -85.
            int v = data[position++] & 0xFF;
            return (v / 240f) * -80f;
        }

    }

    /**
     * Gate reader: any nonzero byte reads as -60, and zero reads as 0, as does a read past the
     * end.
     */
    private final static class GateByteMeter extends ByteMeter
    {

        @Override
        public final float read()
        {
            if (position >= data.length) return 0;

            int v = data[position++];
            return v != 0 ? -60f : 0f;
        }

    }
}
