package blob.effect;

/**
 * An effect type a module offers: its view and the type id that selects it.
 */
public final class EffectEntry {
    public final EffectView<?> view;
    public final int id;

    /**
     * Both the view and the id are fixed once the entry is made.
     */
    public EffectEntry(EffectView<?> view, int id) {
        this.view = view;
        this.id = id;
    }
}
