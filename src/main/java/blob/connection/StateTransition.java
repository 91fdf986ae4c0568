package blob.connection;

import blob.state.ConnectionPhase;

/**
 * A change of the app's connection phase.
 */
public final class StateTransition {

	public final ConnectionPhase from;
	public final ConnectionPhase to;

	public StateTransition(ConnectionPhase from, ConnectionPhase to) {
		this.from = from;
		this.to = to;
	}

	/** Whether this is the change from the one phase to the other */
	public boolean is(ConnectionPhase from, ConnectionPhase to) {
		// Compared with ==, so both phases must be the very instances held.
		return this.from == from && this.to == to;
	}
}
