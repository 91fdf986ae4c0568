/*
 * Fills an EventRouter, in one build call, with nodes taken from a context: channel nodes under
 * "ch", a lazily filled channel list under "idca", optional source-channel, source and root-frame
 * nodes, and wrappers for the context's own children. The router is attached first, so its
 * propagateAdd attaches each subtree added after that. ChannelListNode keeps its entry children in
 * step with a ChannelService only while activated, doing both resets and single-entry changes as
 * tasks on the context's queue.
 */
package blob.datamodel;

import blob.channel.ChannelEntry;
import blob.channel.ChannelService;
import blob.util.PolyUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the routing subtree of an {@link EventRouter} for a {@link blob.context.Context}:
 * channel nodes under "ch", channel entries under "idca", the source channel selector,
 * the context's non-empty child nodes, the source and the root frame.
 */

public final class RoutingTreeBuilder {

	final EventRouter router;
	final blob.config.Config config;
	final blob.task.TaskQueue queue;
	final blob.context.Context<?> context;
	private final ChannelService channelService;

	public RoutingTreeBuilder(blob.context.Context<?> context, ChannelService channelService, EventRouter router) {
		this.context = context;
		this.channelService = channelService;
		this.router = router;
		this.config = context.config;
		this.queue = config.getQueue();
	}

	public final void build() {
		// Must come before the addChild calls: the router's propagateAdd attaches new nodes only
		// once it holds a context.
		router.attach(context, config.getState());

		// Context children with these names are not mirrored by the loop below.
		String[] skipFlat = { "ch", "rta", "routing" };

		// channel nodes under ch
		ContainerNode chRoot = new ContainerNode();
		chRoot.getConfig().key = "ch";
		addChannelNodes(Arrays.asList(context.channels), chRoot);
		// The subtree is complete before it joins the router, so one propagateAdd attaches it and
		// notifies routes for all of it.
		router.addChild(chRoot, false);

		// channel entries under idca
		ChannelListNode idca = new ChannelListNode(channelService, context);
		idca.getConfig().key = "idca";
		router.addChild(idca, false);

		if (context.sourceChannel != null) {
			final ModelNode<?> sourceChannelNode = new ModelNode<>(context.sourceChannel);
			// The getter lambda returns 0; writes go to setSourceChannelIndex.
			sourceChannelNode.bindChild("setSrcChIdx", new blob.adapter.LambdaProperty<>(() -> 0, (idx) -> context.sourceChannel.setSourceChannelIndex(idx)));
			sourceChannelNode.populate();
			router.addChild(sourceChannelNode, false);
		}

		for (Node child : context.node.getChildren()) {
			// A value is mirrored as it is; non-empty parent children, each wrapped in a ModelNode.
			if (!(child instanceof ParentNode)) {
				router.addChild(new BaseNode(child.getConfig(), child.getDefaultProperty()), false);
			} else if (!PolyUtil.contains(skipFlat, child.getName())) {
				ParentNode parent = (ParentNode) child;
				// Parents without children are skipped.
				if (parent.getChildren().isEmpty()) {
					continue;
				}

				ModelNode<?> modelNode = new ModelNode<>(parent);
				modelNode.populate();
				router.addChild(modelNode, false);
				modelNode.linked = true;
			}
		}

		if (context.getSource() != null) {
			blob.views.SourceNode sourceNode = new blob.views.SourceNode(context.getSource());
			router.addChild(sourceNode, false);
		}

		// root frame under rf
		blob.frame.Frame rootFrame = config.getRootFrame();
		if (rootFrame != null) {
			blob.views.FrameNode frameNode = new blob.views.FrameNode(rootFrame);
			frameNode.getConfig().key = "rf";
			router.addChild(frameNode, false);
		}
	}

	private void addChannelNodes(List<blob.data.ChannelData> channels, ContainerNode chRoot) {
		for (blob.data.ChannelData channel : channels) {
			ModelNode<?> channelNode = new ModelNode<>(channel.node);
			channelNode.addChild(new blob.views.ChannelDataNode(channel, context), false);
			channelNode.addChild(new blob.views.ChannelInfoNode(channel, context), false);
			chRoot.addChild(channelNode, false);
			channelNode.linked = true;
		}
	}

	/**
	 * Node listing the entries of a {@link ChannelService}, one child per entry keyed by its index.
	 * Tracks the service only while active.
	 */
	public static final class ChannelListNode extends BatchedNode implements ChannelService.Tracker {

		private final ChannelService service;
		private final blob.context.Context<?> context;

		public ChannelListNode(ChannelService service, blob.context.Context<?> context) {
			this.service = service;
			this.context = context;
		}

		@Override
		protected final void onBatchStart() {
			rebuildEntries();
		}

		@Override
		protected final void onFirstEnter() {
			service.addTracker(this);
			rebuild();
		}

		@Override
		protected final void onLastExit() {
			service.removeTracker(this);
		}

		// Tracker callbacks

		@Override
		public final void onReset() {
			// Queued rather than done in the callback; while the node is active, the rebuild's
			// removes and adds reach the router and fireAll dispatches once for the whole list.
			context.config.getQueue().post(this::rebuild);
		}

		@Override
		public final void onEntryChanged(ChannelEntry entry, int index) {
			context.config.getQueue().post(() -> addEntry(entry, index));
		}

		private void rebuildEntries() {
			removeAllChildren();

			List<ChannelEntry> entries = service.entries;
			for (int i = 0; i < entries.size(); i++) {
				ModelNode<?> entryNode = createEntryNode(entries.get(i));
				// Children are keyed by position: three entries give "0", "1" and "2".
				entryNode.config.key = String.valueOf(i);
				addChild(entryNode, false);
			}
			fireAll();
		}

		private void addEntry(ChannelEntry entry, int index) {
			final Node old = getChild(String.valueOf(index));
			ModelNode<?> entryNode = createEntryNode(entry);
			entryNode.config.key = String.valueOf(index);
			// With no old child, replaceChild adds the entry with dispatch; otherwise the
			// replacement is appended, so replacing "0" among "0", "1", "2" leaves the order "1",
			// "2", "0".
			replaceChild(old, entryNode);
			entryNode.linked = true;
		}

		private ModelNode<?> createEntryNode(ChannelEntry entry) {
			ModelNode<?> entryNode = new ModelNode<>(entry.node);
			entryNode.addChild(new blob.views.ChannelDataNode(entry, context), false);
			blob.views.ChannelKeyNode keyView = new blob.views.ChannelKeyNode(entry);
			keyView.getConfig().key = "idca";
			entryNode.addChild(keyView, false);
			return entryNode;
		}
	}
}
