package blob.device;

import blob.message.GenericMessage;
import blob.property.Property;
import blob.routing.ChannelRange;
import blob.state.DeviceState;
import blob.strips.Strip;

/**
 * Base of the decoders that turn a desk's sync frames into device state. The reader walks the
 * payload of the frame being handled (values are big-endian 16-bit words, skips count bytes); the
 * writer takes meter levels from it strip by strip.
 */
public abstract class SyncHandler {
	protected final DeviceState state;
	protected final Reader reader = new Reader();
	protected final Writer writer = new Writer();
	protected int pollCounter;
	/** Sync steps done so far. */
	public int progress;

	public SyncHandler(DeviceState state) {
		this.state = state;
	}

	public abstract void onMessage(GenericMessage message);

	protected final void handleMessage(GenericMessage message) {
		reader.data = message.data;
		// Every frame restarts the reader at byte 0 of its own payload.
		reader.position = 0;
	}

	protected final void writeRange(ChannelRange range, int kind, Writer writer) {
		writeSpan(range.start, range.count, kind, writer);
	}

	/**
	 * Meter levels of count strips from start; each strip has kind + 1 words (kind 0 mono, 1
	 * stereo, 3 main) and gets the loudest.
	 */
	protected final void writeSpan(int start, int count, int kind, Writer writer) {
		for (int i = 0; i < count; i++) {
			int level = 0;
			// Needs a reader attached to the writer. For example, kind 1 reads the two words 256
			// and 512 and stores 512.
			for (int k = 0; k <= kind; k++) level = Math.max(level, writer.source.next());
			// start + count must stay within state.strips, or the frame stops partway with an
			// index exception.
			store(state.strips[start + i].level, level);
		}
	}

	/**
	 * A strip's main and side value; a stereo strip is followed by its link's left and right.
	 */
	protected final void writeStrip(Strip strip, int index, boolean stereo) {
		store(strip.mainValue, reader.next());
		store(strip.sideValue, reader.next());
		// The two link words are read only when the strip is stereo and has a link.
		if (stereo && strip.link() != null) {
			store(strip.link().leftValue, reader.next());
			store(strip.link().rightValue, reader.next());
		}
	}

	protected final void store(Property<Integer> value, int word) {
		// This handler is passed as the origin of the change.
		value.set(word, this);
	}

	protected final void advance(int steps) {
		progress += steps;
	}

	protected final void finishSync() {
		// Nothing shown here clears synced once it is set.
		state.synced = true;
	}

	public static final class Reader {
		byte[] data = new byte[0];
		int position;

		public int next() {
			// Big-endian: bytes 0x12, 0x34 give 0x1234 (4660). At least two bytes must remain, or
			// an index exception is thrown.
			int value = (data[position] & 0xFF) << 8 | data[position + 1] & 0xFF;
			position += 2;
			return value;
		}

		public void skip(int bytes) {
			// Skipping is unchecked, and a later next() past the end throws.
			position += bytes;
		}
	}

	public static final class Writer {
		/**
		 * The writer holds the reader itself, so both advance the same position.
		 */
		private Reader source;

		public void attach(Reader reader) {
			source = reader;
		}

		/** Skips the levels of count signals no strip shows. */
		public void gap(int count) {
			// Each level is one 16-bit word, so gap(3) skips 6 bytes.
			source.skip(2 * count);
		}

		public void pad(int bytes) {
			source.skip(bytes);
		}
	}
}
