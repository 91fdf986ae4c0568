package blob.channel;

import blob.data.ChannelData;
import blob.datamodel.DataModelNode;

import java.util.List;

/**
 * An entry of a {@link ChannelService}: values of its own that stand for the channels it keys.
 */
public abstract class ChannelEntry extends ChannelData {

	protected ChannelEntry() {
		// Each entry gets a fresh, empty node of its own. The second argument is null.
		super(new DataModelNode(), null);
	}

	/**
	 * The channels the entry keys.
	 */
	public abstract List<?> keys();
}
