/*
 * Turns system-exclusive messages from the parser into packets for its listener and ignores every
 * other parser event. Each message's first byte is skipped, and its header is read into one reused
 * Header. The header type then picks the path: 0x10 and 0x30 are framed packets built by command,
 * 0x20 is an info packet, and 0x00 is a fragment collected until its last index arrives. Other
 * types produce nothing.
 */
package blob.server;

import blob.bytes.ByteBuf;
import blob.net.Callback;
import blob.packet.ControlPacket;
import blob.packet.DataPacket;
import blob.packet.ErrorPacket;
import blob.packet.Fragment;
import blob.packet.FrameBase;
import blob.packet.Header;
import blob.packet.InfoPacket;
import blob.packet.Packet;
import blob.packet.PingPacket;
import blob.parser.ParserListener;

public final class PacketFramer implements ParserListener {
	private final Header headerBuffer;
	private final FrameBase frame;
	private final Callback<Packet> listener;
	/**
	 * Holds the index-0 fragment until its sequence completes; it is reset to null after delivery.
	 */
	private Fragment pendingFragment;

	public PacketFramer(final DeviceClient listener) {
		this.headerBuffer = new Header();
		this.frame = new FrameBase(this.headerBuffer);
		this.listener = listener;
	}

	private void handleBytes(final ByteBuf buffer) {
		final FrameBase frameBase;
		final Fragment fragment;
		final InfoPacket priorityInfo;

		buffer.skip(1);
		this.headerBuffer.read(buffer);

		if (this.headerBuffer.type == 0x10 || headerBuffer.type == 0x30) {
			this.frame.readHeader(buffer);
			frameBase = this.createPacket(this.frame);
			frameBase.read(buffer);
			this.listener.onPacketParsed(frameBase);
		} else if (this.headerBuffer.type == 0x20) {
			priorityInfo = new InfoPacket(this.headerBuffer);
			priorityInfo.read(buffer);
			this.listener.onPacketParsed(priorityInfo);
		} else if (this.headerBuffer.type == 0x00) {
			fragment = new Fragment(this.headerBuffer);
			fragment.read(buffer);
			if (fragment.index == 0)
				pendingFragment = fragment;

			// A later fragment that arrives with no pending first fragment is dropped.
			if (fragment.index > 0) {
				if (this.pendingFragment == null)
					return;

				// Append this fragment's payload to the pending one
				pendingFragment.payload.grow(fragment.payload.toByteArray().length);
				pendingFragment.payload.write(fragment.payload.toByteArray());
			}

			// Example: with lastIndex 2, fragments 1 and 2 are appended to fragment 0, which is
			// delivered after 2 arrives. With lastIndex 0, the lone fragment is delivered at once.
			if (fragment.lastIndex == fragment.index) {
				pendingFragment.assemble();

				this.listener.onPacketParsed(pendingFragment);

				pendingFragment = null;
			}
		}
	}

	private FrameBase createPacket(final FrameBase base) {
		// Commands 0x21, 0x01 and 0x00 map to error, ping and control packets. Command 0x31 and
		// any unlisted command become a DataPacket, and 0x7F returns the shared frame itself.
		if (base.command == 0x21)
			return new ErrorPacket(this.headerBuffer, base);
		else if (base.command == 0x01)
			return new PingPacket(this.headerBuffer, base);
		else if (base.command == 0x31)
			return new DataPacket(this.headerBuffer, base);
		else if (base.command == 0x7F)
			return base;
		else if (base.command == 0x00)
			return new ControlPacket(this.headerBuffer, base);
		else
			return new DataPacket(this.headerBuffer, base);
	}

	@Override
	public final void onSysex(ByteBuf buffer) {
		// Messages shorter than three bytes are dropped before any header is read.
		if(buffer.remaining() < 3)
			return;

		this.handleBytes(buffer);
	}

	@Override
	public final void onProgramChange(int channel, int value) {
	}

	@Override
	public final void onChannelPressure(int channel, int value) {
	}

	@Override
	public final void onPitchBend(int channel, int value) {
	}

	@Override
	public final void onNoteOff(int channel, int data1, int data2) {
	}

	@Override
	public final void onNoteOn(int channel, int data1, int data2) {
	}

	@Override
	public final void onPolyPressure(int channel, int data1, int data2) {
	}

	@Override
	public final void onControlChange(int channel, int data1, int data2) {
	}

	@Override
	public final void onRealtime(int status) {
	}

	@Override
	public final void onSystemCommon(int channel, int data1, int data2) {
	}

	@Override
	public final void onReserved(int channel, int data1, int data2) {
	}
}
