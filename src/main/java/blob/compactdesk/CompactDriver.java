/*
 * Device driver that builds a message encoder and a protocol client for the host, creates a
 * CompactSession on each createSession call and maps model strings to indices.
 */
package blob.compactdesk;

import blob.device.DeviceDriver;
import blob.device.Session;
import blob.encoding.MessageEncoder;
import blob.host.HostContext;
import blob.protocol.ProtocolClient;

public final class CompactDriver extends DeviceDriver {

	public CompactDriver(HostContext host) {
		super(host, new MessageEncoder(), new ProtocolClient());
	}

	@Override
	public final Session<?, ?> createSession() {
		return new CompactSession(this.context);
	}

	/**
	 * Three model strings map to 0, 1 and 2 in turn, and any other string to -1; a null model
	 * throws NullPointerException in the string switch.
	 */
	@Override
	public final int modelIndex(String model) {
		int index = -1;
		switch(model) {
			case "Qu-5":
				index = 0; break;
			case "Qu-6":
				index = 1; break;
			case "Qu-7":
				index = 2; break;
			default:
				break;
		}

		switch(index) {
			case 0: 
				return 0;
			case 1: 
				return 1;
			case 2: 
				return 2;
			default:
				return -1;
		}
	}
}
