package blob.measure;

import blob.option.Option;

/** A name as long as it may be typed: at most this many characters. */
public final class Width implements Option {

    private final int chars;

    public Width(int chars) {
        this.chars = chars;
    }

    @Override
    public boolean accepts(String text) {
        // Counts UTF-16 units, so a character outside the BMP uses two.
        return text.length() <= chars;
    }
}
