/*
 * Builds the parameter keys for one strip. Every path starts from basePath, which busPrefix
 * derives from the strip's bus type and index each time it is called: input 3 gives "i.3" and its
 * mute key "i.3.mute". Send paths add a segment for the target bus and channel. resolveIndex maps
 * a prefix back to a global strip index using the bus layout. The two FilterPaths factories return
 * views whose keys sit under the gate or compressor section of the same base.
 */
package blob.dmix;

import blob.bus.Bus;
import blob.layout.BusLayout;
import blob.params.PathProvider;
import blob.strip.Strip;
import blob.stripmodel.StripModel;

public final class ParamPaths implements PathProvider {

    /**
     * Read on every call, so paths follow the strip's current bus and index.
     */
    private final Strip<?> strip;

    public ParamPaths(StripModel strip) {
        this.strip = strip;
    }

    public final String sourcePath()
    {
        return basePath() + ".src";
    }

    @Override
    public final String namePath()
    {
        return basePath() + ".name";
    }

    @Override
    public final String colorPath()
    {
        return basePath() + ".color";
    }

    @Override
    public final String mixPath()
    {
        return basePath() + ".mix";
    }

    @Override
    public final String mutePath()
    {
        return basePath() + ".mute";
    }

    @Override
    public final String subMaskPath()
    {
        return basePath() + ".submask";
    }

    @Override
    public final String panPath()
    {
        return basePath() + ".pan";
    }

    @Override
    public final String soloPath()
    {
        return basePath() + ".solo";
    }

    @Override
    public final String trimPath()
    {
        return basePath() + ".trim";
    }

    @Override
    public final String invertPath()
    {
        return basePath() + ".invert";
    }

    @Override
    public final String hpFreqPath()
    {
        // The high-pass keys live under the EQ section, for example "i.3.eq.hp.freq".
        return basePath() + ".eq.hp.freq";
    }

    @Override
    public final String hpBypassPath()
    {
        return basePath() + ".eq.hp.bypass";
    }

    @Override
    public final String hpSlopePath()
    {
        return basePath() + ".eq.hp.slope";
    }

    
    /**
     * Low-pass counterparts of the high-pass keys, under "eq.lp".
     */
    public final String lpFreqPath()
    {
        return basePath() + ".eq.lp.freq";
    }

    
    public final String lpBypassPath()
    {
        return basePath() + ".eq.lp.bypass";
    }

    
    public final String lpSlopePath()
    {
        return basePath() + ".eq.lp.slope";
    }

    @Override
    public final String sendLevelPath(Bus bus, int channel, int bank)
    {
        // Bank is ignored; input 3 sending to aux 2 yields "i.3.aux.2.value".
        return busPath(bus, channel) + ".value";
    }

    @Override
    public final String sendMutePath(Bus bus, int channel, int bank)
    {
        return busPath(bus, channel) + ".mute";
    }

    @Override
    public final String sendPanPath(Bus bus, int channel)
    {
        return busPath(bus, channel) + ".pan";
    }

    @Override
    public final String sendPostPath(Bus bus, int channel, int bank)
    {
        // Same send base with ".post" appended; for FX channel 1 on input 3 this is
        // "i.3.fx.1.post".
        return busPath(bus, channel) + ".post";
    }

    @Override
    public final String delayPath()
    {
        return basePath() + ".delay";
    }

    @Override
    public final String delayOnPath()
    {
        return basePath() + ".delayOn";
    }

    @Override
    public final String gateBypassPath()
    {
        return basePath() + ".gate.bypass";
    }

    @Override
    public final String gateThreshPath()
    {
        return basePath() + ".gate.thresh";
    }

    @Override
    public final String gateDepthPath()
    {
        return basePath() + ".gate.depth";
    }

    @Override
    public final String gateAttackPath()
    {
        return basePath() + ".gate.attack";
    }

    @Override
    public final String gateHoldPath()
    {
        return basePath() + ".gate.hold";
    }

    @Override
    public final String gateReleasePath()
    {
        return basePath() + ".gate.release";
    }

    
    /**
     * Each call builds a new view whose keys are computed when read, e.g. "i.3.gate.sc".
     */
    public final FilterPaths gateFilterPaths()
    {
        return new FilterPaths() {
            @Override
            public final String scPath()
            {
                return basePath() + ".gate.sc";
            }

            @Override
            public final String filtersPath()
            {
                return basePath() + ".gate.filters";
            }

            @Override
            public final String hpFreqPath()
            {
                return basePath() + ".gate.hp.freq";
            }

            @Override
            public final String lpFreqPath()
            {
                return basePath() + ".gate.lp.freq";
            }

        };
    }

    @Override
    public final String compBypassPath()
    {
        return basePath() + ".comp.bypass";
    }

    @Override
    public final String compThreshPath()
    {
        return basePath() + ".comp.thresh";
    }

    @Override
    public final String compRatioPath()
    {
        return basePath() + ".comp.ratio";
    }

    @Override
    public final String compGainPath()
    {
        return basePath() + ".comp.gain";
    }

    @Override
    public final String compAttackPath()
    {
        return basePath() + ".comp.attack";
    }

    @Override
    public final String compReleasePath()
    {
        return basePath() + ".comp.release";
    }

    @Override
    public final String compKneePath()
    {
        return basePath() + ".comp.knee";
    }

    // not available on this device
    @Override
    public final String compAutoPath()
    {
        return null;
    }

    
    public final String compTypePath()
    {
        return basePath() + ".comp.type";
    }

    
    /**
     * Same layout as gateFilterPaths but under "comp", e.g. "i.3.comp.hp.freq".
     */
    public final FilterPaths compFilterPaths()
    {
        return new FilterPaths() {
            @Override
            public final String scPath()
            {
                return basePath() + ".comp.sc";
            }

            @Override
            public final String filtersPath()
            {
                return basePath() + ".comp.filters";
            }

            @Override
            public final String hpFreqPath()
            {
                return basePath() + ".comp.hp.freq";
            }

            @Override
            public final String lpFreqPath()
            {
                return basePath() + ".comp.lp.freq";
            }

        };
    }

    @Override
    public final String eqBypassPath()
    {
        return basePath() + ".eq.bypass";
    }

    @Override
    public final String eqFreqPath(int bandIndex, int channelType)
    {
        // Bands are numbered from 1 in the key, so bandIndex 0 on input 3 gives "i.3.eq.b1.freq";
        // channelType does not affect the result.
        return basePath() + ".eq.b" + (bandIndex + 1) + ".freq";
    }

    @Override
    public final String eqGainPath(int bandIndex, int channelType)
    {
        return basePath() + ".eq.b" + (bandIndex + 1) + ".gain";
    }

    @Override
    public final String eqQPath(int bandIndex, int channelType)
    {
        return basePath() + ".eq.b" + (bandIndex + 1) + ".q";
    }

    @Override
    public final String eqTypePath(int bandIndex, int channelType)
    {
        return basePath() + ".eq.b" + (bandIndex + 1) + ".type";
    }

    @Override
    public final String eqBandBypassPath(int bandIndex)
    {
        // Per-band bypass, numbered from 1 like the other band keys: bandIndex 2 gives
        // "eq.b3.bypass" under the base.
        return basePath() + ".eq.b" + (bandIndex + 1) + ".bypass";
    }

    @Override
    public final String geqBypassPath()
    {
        return basePath() + ".geq.bypass";
    }

    @Override
    public final String geqPeakPath(int iconIndex)
    {
        // The index is appended as is, without the +1 used for EQ bands.
        return basePath() + ".geq.peak." + iconIndex;
    }

    @Override
    public final String vcaMaskPath(int ch)
    {
        // ch is ignored, so every call returns the same mask key.
        return basePath() + ".vcamask";
    }

    @Override
    public final String muteGroupMaskPath(int fx)
    {
        // fx is ignored, so every call returns the same key.
        return basePath() + ".mgmask";
    }

    @Override
    public final String insertEnablePath()
    {
        // Insert keys share the "insert" section: "insert.enable" here and "insert.src" from
        // insertSourcePath.
        return basePath() + ".insert.enable";
    }

    
    public final String insertSourcePath()
    {
        return basePath() + ".insert.src";
    }

    
    /**
     * De-esser keys sit under ".ds", e.g. "i.3.ds.thresh".
     */
    public final String deEsserBypassPath()
    {
        return basePath() + ".ds.bypass";
    }

    
    public final String deEsserRangePath()
    {
        return basePath() + ".ds.range";
    }

    
    public final String deEsserThreshPath()
    {
        return basePath() + ".ds.thresh";
    }

    
    public final String deEsserFreqPath()
    {
        return basePath() + ".ds.freq";
    }

    
    public final String deEsserQPath()
    {
        return basePath() + ".ds.q";
    }

    
    public final String flowPath()
    {
        return basePath() + ".flow";
    }

    
    public final String linkedLRPath()
    {
        return basePath() + ".linkedLR";
    }

    
    public final String linkedPath()
    {
        return basePath() + ".linked";
    }

    
    /**
     * Only target bus types 2, 4 and 7 have a send segment (fx, aux and mtx); any other type
     * returns null.
     */
    private String busPath(Bus bus, int channel)
    {
        switch (bus.type)
        {
            case 2:
                return basePath() + ".fx." + channel;
            case 4:
                return basePath() + ".aux." + channel;
            case 7:
                return basePath() + ".mtx." + channel;
            default:
                return null;
        }
    }

    
    public final String basePath()
    {
        // For the main bus the base is just "m", so its mute key is "m.mute".
        return busPrefix(strip.bus, strip.index);
    }

    /**
     * Type codes map to one-letter prefixes: 0 i, 2 f, 3 r, 4 a, 5 s, 6 m, 7 x, 8 v. Code 6 takes
     * no index, and any other code, such as 1, returns null.
     */
    public static String busPrefix(Bus bus, int index)
    {
        switch (bus.type)
        {
            case 0:
                return "i." + index;
            case 2:
                return "f." + index;
            case 3:
                return "r." + index;
            case 4:
                return "a." + index;
            case 5:
                return "s." + index;
            case 6:
                return "m";
            case 7:
                return  "x." + index;
            case 8:
                return  "v." + index;
            default:
                return null;
        }
    }

    /**
     * Inverse of busPrefix: returns the global strip index, or -1 for an empty prefix or an
     * unknown letter.
     */
    public static int resolveIndex(String prefix, BusLayout layout)
    {
        if (prefix.isEmpty())
        {
            return -1;
        }
        char type = prefix.charAt(0);
        // The "m" prefix has no index, so it resolves to the main bus offset before any number is
        // parsed.
        if(type == 'm') return layout.main.offset;
        
        // The number starts after the letter and dot, so "a.2" gives the aux offset + 2. A
        // non-numeric tail makes parseInt throw NumberFormatException, and a one-character prefix
        // other than "m" makes substring throw.
        int busIndex = Integer.parseInt(prefix.substring(2));
        switch(type)
        {
            case 'a':
                return layout.aux.offset + busIndex;
            case 'f':
                return layout.fx.offset + busIndex;
            case 'i':
                // Input indices are returned as is, with no bus offset added.
                return busIndex;
            case 'r':
                return layout.returns.offset + busIndex;
            case 's':
                return layout.subs.offset + busIndex;
            case 'v':
                return layout.vca.offset + busIndex;
            case 'x':
                return layout.matrix.offset + busIndex;
            default:
                return -1;
        }
    }
    
    /**
     * Side-chain and filter keys for one dynamics section, as returned by gateFilterPaths and
     * compFilterPaths.
     */
    public interface FilterPaths {
        
        public String scPath();
        
        public String filtersPath();

        public String hpFreqPath();
        
        public String lpFreqPath();
    }

}
