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
	final blob.task.TaskQueue bindings;
	final blob.context.Context<?> context;
	private final ChannelService channelService;

	public RoutingTreeBuilder(blob.context.Context<?> context, ChannelService channelService, EventRouter router) {
		this.context = context;
		this.channelService = channelService;
		this.router = router;
		this.config = context.config;
		this.bindings = config.getQueue();
	}

	public final void build() {
		router.attach(context, config.getState());

		// These context children are not added as flat ModelNodes.
		String[] skipFlat = { "ch", "rta", "routing" };

		// channel nodes under ch
		ContainerNode chRoot = new ContainerNode();
		chRoot.getConfig().key = "ch";
		// Each channel gets a ModelNode holding its data and info views.
		addBindings(Arrays.asList(context.channels), chRoot);
		router.addChild(chRoot, false);

		// channel entries under idca
		ChannelListNode idca = new ChannelListNode(channelService, context);
		idca.getConfig().key = "idca";
		router.addChild(idca, false);

		if (context.sourceChannel != null) {
			final ModelNode<?> le = new ModelNode<>(context.sourceChannel);
			// The getter always reports 0; only the setter takes effect.
			le.bindChild("setSrcChIdx", new blob.adapter.LambdaProperty<>(() -> 0, (idx) -> context.sourceChannel.setSourceChannelIndex(idx)));
			le.populate();
			router.addChild(le, false);
		}

		for (Node li : context.node.getChildren()) {
			// A value is mirrored as it is; non-empty parent children, each wrapped in a ModelNode.
			if (!(li instanceof ParentNode)) {
				router.addChild(new BaseNode(li.getConfig(), li.getDefaultProperty()), false);
			} else if (!PolyUtil.contains(skipFlat, li.getName())) {
				ParentNode lv = (ParentNode) li;
				if (lv.getChildren().isEmpty()) {
					continue;
				}

				ModelNode<?> lf = new ModelNode<>(lv);
				lf.populate();
				router.addChild(lf, false);
				// Set after addChild, so linked is still false while the add is propagated.
				lf.linked = true;
			}
		}

		if (context.getSource() != null) {
			blob.views.SourceNode sv = new blob.views.SourceNode(context.getSource());
			router.addChild(sv, false);
		}

		// root frame under rf
		blob.frame.Frame rootFrame = config.getRootFrame();
		if (rootFrame != null) {
			blob.views.FrameNode fv = new blob.views.FrameNode(rootFrame);
			fv.getConfig().key = "rf";
			router.addChild(fv, false);
		}
	}

	private void addBindings(List<blob.data.ChannelData> dl, ContainerNode chRoot) {
		for (blob.data.ChannelData ld : dl) {
			ModelNode<?> lf = new ModelNode<>(ld.node);
			lf.addChild(new blob.views.ChannelDataNode(ld, context), false);
			lf.addChild(new blob.views.ChannelInfoNode(ld, context), false);
			chRoot.addChild(lf, false);
			lf.linked = true;
		}
	}

	/**
	 * Node listing the entries of a {@link ChannelService}, one child per entry keyed by its index.
	 * Tracks the service only while active.
	 */
	public static final class ChannelListNode extends BatchedNode implements ChannelService.Tracker {

		private final ChannelService csp;
		private final blob.context.Context<?> context;

		public ChannelListNode(ChannelService csp, blob.context.Context<?> context) {
			this.csp = csp;
			this.context = context;
		}

		@Override
		protected final void onBatchStart() {
			// Runs only via rebuild(), whose inBatch flag blocks activation changes during it.
			rebuildEntries();
		}

		@Override
		protected final void onFirstEnter() {
			// The tracker is registered before the rebuild, so changes arriving during the build
			// are queued and not lost.
			csp.addTracker(this);
			rebuild();
		}

		@Override
		protected final void onLastExit() {
			csp.removeTracker(this);
		}

		// Tracker callbacks

		@Override
		public final void onReset() {
			// Callbacks may come from other threads; work is posted to the config queue to mutate
			// the tree there.
			context.config.getQueue().post(this::rebuild);
		}

		@Override
		public final void onEntryChanged(ChannelEntry entry, int index) {
			context.config.getQueue().post(() -> addEntry(entry, index));
		}

		private void rebuildEntries() {
			removeAllChildren();

			List<ChannelEntry> entries = csp.entries;
			for (int i = 0; i < entries.size(); i++) {
				ModelNode<?> entryNode = createEntryNode(entries.get(i));
				// Children are keyed by list index, so addEntry can replace entry i by key "i".
				entryNode.config.key = String.valueOf(i);
				addChild(entryNode, false);
			}
			fireAll();
		}

		private void addEntry(ChannelEntry entry, int index) {
			final Node old = getChild(String.valueOf(index));
			ModelNode<?> entryNode = createEntryNode(entry);
			entryNode.config.key = String.valueOf(index);
			// With no existing child, replaceChild adds the node with dispatch.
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
