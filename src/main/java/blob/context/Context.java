package blob.context;

import blob.adapter.LambdaProperty;
import blob.channel.Channel;
import blob.config.Config;
import blob.data.ChannelData;
import blob.datamodel.DataModelNode;
import blob.mixer.Mixer;
import blob.sourcepage.SourcePages;
import blob.task.TaskQueue;

import java.util.StringTokenizer;

/**
 * Context of one connected mixer that nodes of the data tree are attached to: the mixer's
 * parameters as a tree of nodes by their dotted keys, one entry per channel of the mixer (the
 * node below "ch" keyed by the channel's place) and the mixer's source pages, if it has any.
 */
public class Context<T> {
	public final Config config;
	public final DataModelNode node = new DataModelNode();
	public final ChannelData[] channels;
	/** The channel whose source is chosen by index; null for a mixer that has none */
	public SourceChannel sourceChannel;
	private final SourcePages source;

	public Context(Mixer<T> mixer, TaskQueue queue) {
		config = new Config(queue);
		for (String key : mixer.parameters.keys()) {
			DataModelNode parent = node;
			// The key "a.b.c" makes children a and b and binds c under b; a key with no dots binds
			// directly under the root. An empty key, or one of only dots, throws because there is
			// no first token.
			StringTokenizer tokens = new StringTokenizer(key, ".");
			String name = tokens.nextToken();
			for (; tokens.hasMoreTokens(); name = tokens.nextToken())
				parent = parent.getOrCreateChild(name);
			blob.property.Property<Object> property = mixer.parameters.getProperty(key, false);
			blob.model.Node child = parent.bindChild(name, property);
			// A value that takes no sets, such as a meter, is read-only in the tree
			if (property instanceof LambdaProperty && ((LambdaProperty<?>) property).isReadOnly())
				child.accessType = 1;
		}
		// A mixer without a channel config gets an empty array, not null.
		Channel[] list = mixer.config.channels == null ? new Channel[0] : mixer.config.channels.channels;
		DataModelNode ch = node.getOrCreateChild("ch");
		channels = new ChannelData[list.length];
		for (int i = 0; i < list.length; i++)
			channels[i] = new ChannelData(ch.getOrCreateChild(String.valueOf(i)), list[i]);
		// Only this mixer type has source pages; for any other, getSource returns null.
		source = mixer instanceof blob.dmmixer.Mixer ? ((blob.dmmixer.Mixer) mixer).sources : null;
	}

	public SourcePages getSource() {
		return source;
	}

	/**
	 * A channel whose source is chosen by index.
	 */
	public abstract static class SourceChannel extends DataModelNode {
		public abstract void setSourceChannelIndex(int index);
	}
}
