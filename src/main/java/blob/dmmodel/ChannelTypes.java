/*
 * Returns the same fixed list of eleven channel types for any product value. Ten of them use a
 * numbered preset, and id 9 is defined with its own name, style key and two numeric fields.
 */
package blob.dmmodel;

import blob.model.ChannelType;
import blob.modelbase.BaseChannelTypes;

import java.util.ArrayList;
import java.util.List;

public final class ChannelTypes extends BaseChannelTypes {
    @Override
    public List<ChannelType> getTypes(int product) {
        var types = new ArrayList<ChannelType>();

        // Ids run 0–7, then 9, 10 and 11, with no id 8. Preset numbers do not follow ids: for
        // example, id 0 uses preset 8 and id 7 uses preset 1.
        types.add(new ChannelType(0, 0, ChannelType.preset(8)));
        types.add(new ChannelType(1, 1, ChannelType.preset(10)));
        types.add(new ChannelType(2, 2, ChannelType.preset(0)));
        types.add(new ChannelType(3, 3, ChannelType.preset(9)));
        types.add(new ChannelType(4, 4, ChannelType.preset(4)));
        types.add(new ChannelType(5, 5, ChannelType.preset(2)));
        types.add(new ChannelType(6, 6, ChannelType.preset(7)));
        types.add(new ChannelType(7, 7, ChannelType.preset(1)));

        types.add(new ChannelType(9, 9, "LightGreen", "mixer-mk-green2", 1, 1));

        types.add(new ChannelType(10, 10, ChannelType.preset(3)));
        types.add(new ChannelType(11, 11, ChannelType.preset(5)));

        return types;
    }
}
