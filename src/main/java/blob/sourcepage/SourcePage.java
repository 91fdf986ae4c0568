package blob.sourcepage;

import blob.device.SourceEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of source entries, by page id.
 */
public final class SourcePage {
    public final int id;
    /**
     * Starts empty; entries are added after construction.
     */
    public final List<SourceEntry> sources = new ArrayList<>();

    public SourcePage(int id) {
        this.id = id;
    }
}
