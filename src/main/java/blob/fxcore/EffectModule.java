package blob.fxcore;

import blob.effect.EffectEntry;
import blob.effect.EffectRack;
import blob.effect.EffectView;
import blob.mixer.Mixer;
import blob.property.Property;
import blob.property.PropertyListener;

/**
 * One module of an effect rack: its raw parameters and its type, which picks the view the rack
 * shows at the module's place.
 */
public abstract class EffectModule implements PropertyListener<Integer> {
    protected final EffectRack<?> owner;
    protected final int index;
    protected final int moduleNumber;
    protected final Mixer<?> context;
    public EffectParam[] params;
    /** The kind of module: 0 an effect, 1 a GEQ. */
    protected int variant;
    protected int channels;
    public Property<Integer> typeProperty;

    /**
     * @param index        the module's place in the rack
     * @param moduleNumber the module's number among the modules of its kind
     */
    protected EffectModule(EffectRack<?> owner, int index, int moduleNumber, Mixer<?> context) {
        this.owner = owner;
        this.index = index;
        this.moduleNumber = moduleNumber;
        this.context = context;
    }

    protected final void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * The view of the effect type with this id.
     */
    public abstract EffectView<?> createView(int type);

    /**
     * The effect types the module offers.
     */
    public abstract EffectEntry[] getEntries();

    /**
     * The entries of the types first to last.
     */
    protected final EffectEntry[] entriesInRange(int first, int last) {
        // last is inclusive: 58 to 60 gives three entries, and last equal to first minus one gives
        // none.
        final EffectEntry[] entries = new EffectEntry[last - first + 1];
        for (int i = first; i <= last; i++)
            entries[i - first] = new EffectEntry(createView(i), i);
        return entries;
    }

    /**
     * Builds the view of the type and shows it at the module's place in the rack.
     */
    public final void setType(int type) {
        final EffectView<?> view = createView(type);
        // Built before it is placed, so the rack never shows an unbuilt view.
        view.build();
        // Replaces the view the module showed before at its place.
        owner.sectionList.set(index, view);
    }

    @Override
    public final void dataChanged(Integer type, Object source) {
        // The source is not looked at; any change rebuilds the view.
        setType(type);
    }
}
