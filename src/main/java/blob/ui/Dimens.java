package blob.ui;

/** Sizes of the user interface, in pixels. */
public final class Dimens {

    public static final float unit = 1;
    public static final float none = 0;
    public static final float stroke = 1;
    public static final float padding = 4;
    public static final float spacing = 32;
    public static final float buttonSize = 24;
    public static final float rowHeight = 28;
    public static final float lineHeight = 18;
    /**
     * Always the same as padding (4 pixels); changing padding moves the gap too.
     */
    public static final float gap = padding;
    /**
     * widthUnit below takes this value, so popups are sized in steps of 60 pixels.
     */
    public static final float charWidth = 60;
    public static final float columnWidth = 120;
    public static final float defaultWidth = 96;
    public static final float defaultHeight = 40;
    /** Units popups are sized in. */
    public static final float widthUnit = charWidth, heightUnit = defaultHeight;
    /**
     * Equals unit, so 1: the window draws one pixel per density unit.
     */
    public static final float density = unit;
    /** The width of a column of controls, such as the item editor beside the layout editor's canvas. */
    public static final float unitSize = columnWidth;

    private Dimens() {}
}
