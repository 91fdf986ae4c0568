/*
 * A two-channel effect module that turns a numeric type code into a parameter view and publishes
 * the list of selectable types. Codes 0–60 map to effect views, and 1001, 1002 and 1004 map to
 * equalizer views. Every other code gets the generic parameter view, including 43–48, 50, 51 and
 * 1000. The public fields paramGroups and geqControls are never set in this class. The graphic EQ
 * and PEQ views read them in build, so whoever creates the module must fill them first.
 */
package blob.fx;

import blob.mixer.Mixer;
import blob.effect.EffectEntry;
import blob.effect.EffectRack;
import blob.effect.EffectView;
import blob.fxcore.EffectModule;
import blob.fxcore.GenericParams;
import blob.geq.Flex15Geq;
import blob.geq.Geq31Block;
import blob.geq.GeqControl;
import blob.geq.PeqBlock;
import blob.property.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FxModule extends EffectModule {
    public ParamGroup[] paramGroups;
    public GeqControl[] geqControls;

    public FxModule(EffectRack<?> owner, int index, int moduleNumber, Mixer<?> context) {
        super(owner, index, moduleNumber, context);
        setChannels(2);
    }

    @Override
    public EffectView<?> createView(int type) {
        // Stacked case labels share one view class. Each call constructs a new view.
        switch(type) {
            case 0:
                return new HallParams(this);
            case 1:
                return new RoomParams(this);
            case 2:
                return new PlateParams(this);
            case 3:
                return new SpringParams(this);
            case 4:
                return new EarlyRefParams(this);
            case 5:
                return new GatedRevParams(this);
            case 6:
                return new ReverseRevParams(this);
            case 7:
                return new NoteParams(this);
            case 8:
                return new DelayHallParams(this);
            case 9:
            // Types 9, 10 and 11 all use EchoParams, so they expose the same sixteen controls.
            case 10:
            case 11:
                return new EchoParams(this);
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                return new DualPitchParams(this);
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
                // Types 20–37 all get the generic view.
                return new GenericParams(this);
            case 38:
                return new DelayRevParams(this);
            case 39:
            case 40:
            case 41:
            case 42:
            // Codes 43–48, 50 and 51 are not listed and reach the default, which also returns
            // GenericParams.
            case 49:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return new GenericParams(this);
            case 58:
                return new MultiParams(this);
            case 59:
                return new CustomParams(this);
            case 60:
                return new SpecialParams(this);

            // GEQ
            case 1001:
                // Passing 1 gives a single channel A, read from paramGroups[0]. Flex15Geq passes 2
                // instead.
                return new Geq31Block(this, 1);
            case 1002:
                return new Flex15Geq(this);
            case 1004:
                return new PeqBlock(this);

            // Unknown. Render generic controls
            default:
                return new GenericParams(this);
        }
    }

    @Override
    public EffectEntry[] getEntries() {
        // The list is built from type ranges first and then explicit EQ entries. Each explicit
        // entry calls createView, so every getEntries call constructs fresh views for them.
        final List<EffectEntry> result = new ArrayList<>();
        result.addAll(Arrays.asList(entriesInRange(0, 8)));
        result.addAll(Arrays.asList(entriesInRange(11, 11)));
        result.addAll(Arrays.asList(entriesInRange(19, 19)));
        result.addAll(Arrays.asList(entriesInRange(38, 38)));
        result.addAll(Arrays.asList(entriesInRange(58, 60)));
        result.add(new EffectEntry(createView(1001), 1001));
        result.add(new EffectEntry(createView(1002), 1002));
        result.add(new EffectEntry(createView(1004), 1004));

        // 1000 has no case in createView, so this entry carries a GenericParams view through the
        // default branch.
        result.add(new EffectEntry(createView(1000), 1000));
        return result.toArray(new EffectEntry[0]);
    }


    /**
     * Holds one channel's enable flag and an ordered list of values. GeqSlotFactory fills it with
     * 31 band gains in band order.
     */
    public static final class ParamGroup {
        public Property<Boolean> enabled;
        public final List<Property<Float>> values = new ArrayList<>();
    }
}
