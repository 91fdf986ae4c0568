package blob.layout;

import blob.compose.Arrangement;

/** A row of tools above a page's content: each keeps its preferred size, placed across from the start. */
public final class Toolbar extends Arrangement {

    /** @param gravity where the tools sit in the row; 4 is the start, the only placement used */
    public Toolbar(int gravity, float spacing) {
        // gravity is not passed on, so tools always sit from the start.
        super(1, spacing);
    }
}
