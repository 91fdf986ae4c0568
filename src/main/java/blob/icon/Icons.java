package blob.icon;

/** Icon names shared by menus. */
public final class Icons {

    /** No icon. */
    public static final String NONE = null;

    /**
     * Holds only constants and is never instantiated.
     */
    private Icons() {}
}
