package blob.datamodel;

import java.util.List;

/**
 * Node that builds its children lazily and forwards structural events only while active.
 */
public abstract class BatchedNode extends DataModelNode {

	/**
	 * Number of outstanding activations. Structural events and dispatches are
	 * forwarded only while it is above zero.
	 */
	private int activations = 0;

	/**
	 * {@code true} while {@link #rebuild()} is running; activation changes are ignored then.
	 */
	protected boolean inBatch = false;

	/**
	 * {@code true} while an activation change or stop is in progress; nested
	 * activation changes are ignored then.
	 */
	protected boolean busy = false;

	// Rebuilds the children unless a rebuild is already running.
	protected void rebuild() {
		if (inBatch) {
			return;
		}
		inBatch = true;
		onBatchStart();
		// Not in a finally block; an exception in onBatchStart leaves inBatch true and blocks
		// later rebuilds.
		inBatch = false;
	}

	protected abstract void onBatchStart();

	protected abstract void onFirstEnter();

	protected abstract void onLastExit();

	@Override
	public final void stop() {
		busy = true;
		// onLastExit runs only if the node is active, so the tracker is removed once.
		if (activations > 0) {
			onLastExit();
		}
		super.stop();
		busy = false;
	}

	@Override
	public final void propagateAdd(Node child, boolean dispatch) {
		// While inactive, structural changes are not propagated; the rebuild on activation
		// restores state.
		if (activations == 0) {
			return;
		}
		super.propagateAdd(child, dispatch);
	}

	@Override
	public final void propagateRemove(Node child, boolean dispatch) {
		if (activations == 0) {
			return;
		}
		super.propagateRemove(child, dispatch);
	}

	/**
	 * Increments the activation count, calling {@link #onFirstEnter()} on the first activation.
	 */
	@Override
	public void activate(int depth) {
		synchronized (this) {
			// Reentrant calls from onFirstEnter or a rebuild are dropped so the count stays in
			// step.
			if (busy || inBatch) {
				return;
			}
			busy = true;
			if (this.activations == 0) {
				// The lazy build happens before the count rises, so its add events are dropped and
				// fireAll sends none.
				onFirstEnter();
			}
			this.activations++;
			super.activate(depth);
			busy = false;
		}
	}

	/**
	 * Decrements the activation count, calling {@link #onLastExit()} when it reaches zero.
	 */
	@Override
	public void deactivate(int depth) {
		synchronized (this) {
			if (busy || inBatch) {
				return;
			}
			busy = true;
			super.deactivate(depth);
			// Clamped at zero, so extra deactivations never go negative; onLastExit runs only when
			// the last activation ends.
			if (this.activations > 0) {
				this.activations--;
				if (this.activations == 0) {
					onLastExit();
				}
			}
			busy = false;
		}
	}

	@Override
	public final void fireAll() {
		if (activations == 0) {
			return;
		}
		super.fireAll();
	}

	/**
	 * Rebuilds the children first when the node is not active.
	 */
	@Override
	public List<Node> getChildren() {
		synchronized (this) {
			if (activations == 0) {
				// An inactive node rebuilds on every read so its contents are current.
				rebuild();
			}
			return super.getChildren();
		}
	}

}
