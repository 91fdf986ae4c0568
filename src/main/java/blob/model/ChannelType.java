package blob.model;

/**
 * A channel colour type: its id and colour, shown either as one of the app's display presets or
 * with its own name and style.
 */
public final class ChannelType {
    public final int id;
    public final int colour;
    /**
     * Number of the display preset; -1 when the type has its own name and style.
     */
    public final int preset;
    public final String name;
    public final String style;
    public final int colorIndex;
    public final int altColorIndex;

    /**
     * A preset type has no name or style, and both colour indices are 0.
     */
    public ChannelType(int id, int colour, Preset preset) {
        this(id, colour, preset.index, null, null, 0, 0);
    }

    /**
     * A type with its own name and style always has preset -1.
     */
    public ChannelType(int id, int colour, String name, String style, int colorIndex, int altColorIndex) {
        this(id, colour, -1, name, style, colorIndex, altColorIndex);
    }

    /**
     * All public constructors end here, so preset is -1 exactly when name and style come from the
     * caller.
     */
    private ChannelType(int id, int colour, int preset, String name, String style, int colorIndex, int altColorIndex) {
        this.id = id;
        this.colour = colour;
        this.preset = preset;
        this.name = name;
        this.style = style;
        this.colorIndex = colorIndex;
        this.altColorIndex = altColorIndex;
    }

    public static Preset preset(int index) {
        return new Preset(index);
    }

    /**
     * Refers to one of the app's display presets by number.
     */
    public static final class Preset {
        public final int index;

        Preset(int index) {
            this.index = index;
        }
    }
}
