package blob.acf;

import blob.core.LibraryEntry;

/**
 * A theme of the theme library: its title, when it was made and the theme it builds on.
 */
public final class ThemeInfo implements LibraryEntry {
    private String name;
    /**
     * Public, and also set through setTimestamp; both reach this one field.
     */
    public long timestamp;
    private String base;

    /**
     * base may be null when the theme builds on no built-in theme.
     */
    public ThemeInfo(String name, long timestamp, String base) {
        this.name = name;
        this.timestamp = timestamp;
        this.base = base;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /** The title shown to the user. */
    public String getTitle() {
        // The same value as getName, so setName changes the title too.
        return name;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Themes carry no uuid. */
    @Override
    public String getUuid() {
        return null;
    }

    /** File name of the built-in theme this one builds on; null for none. */
    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }
}
