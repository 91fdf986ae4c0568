package blob.channel;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of channel in a mixer's settings (inputs, masters...): how many there are, the id of the
 * first and the kinds nested in it.
 */
public final class ChannelType {
    public final int kind;
    public int count;
    /**
     * The id of the first channel of this kind.
     */
    public int offset;
    public boolean enabled;
    public List<ChannelType> children = new ArrayList<>();

    public ChannelType(int kind) {
        this.kind = kind;
    }

    /**
     * Children keep the order they are added in. Adding the same child twice lists it twice.
     */
    public void add(ChannelType child) {
        children.add(child);
    }
}
