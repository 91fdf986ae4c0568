package blob.device;

import blob.framing.PacketListener;
import blob.message.InfoMessage;
import blob.message.Message;

/**
 * What a device driver's client hands every frame to once connected: a writer of type W that
 * turns the desk's frames into state, and the context C it works in.
 */
public abstract class Session<W extends SyncHandler, C> implements PacketListener {
	protected final C context;
	/**
	 * Not final: subclasses set the writer after construction.
	 */
	protected W writer;

	public Session(C context) {
		this.context = context;
	}

	@Override
	public void onInfo(InfoMessage info) {
	}
}
