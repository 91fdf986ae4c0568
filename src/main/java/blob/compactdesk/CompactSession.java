package blob.compactdesk;

import blob.device.Session;
import blob.host.HostContext;
import blob.message.GenericMessage;
import blob.message.Message;
import blob.state.DeviceState;

/**
 * The Qu session: frames from TCP and UDP go to a CommandWriter on the host's device state; frames
 * that come before there is one are dropped.
 */
final class CompactSession extends Session<CommandWriter, HostContext> {

	CompactSession(HostContext context) {
		super(context);
	}

	@Override
	public void onMessage(Message message) {
		DeviceState state = context.state;
		if (state == null || !(message instanceof GenericMessage)) return;
		// The writer is made on the first frame that comes with a state and is then kept, tied to
		// that state.
		if (writer == null) writer = new CommandWriter(state);
		writer.onMessage((GenericMessage) message);
	}

	@Override
	public void onReply(Message message) {
		// Replies take the same path as messages.
		onMessage(message);
	}
}
