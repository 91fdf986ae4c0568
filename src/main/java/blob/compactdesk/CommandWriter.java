/*
 * Decodes sync messages from the device into the shared strip state and, on every sixth type 10
 * message, writes the configured ranges through the inherited writer. After the base handling, the
 * header type selects the step: 8 reads input strips and ends the sync, 9 reads bus strips, the
 * per-row grid values and the linked strips, and 10 drives the poll counter. Values come from the
 * inherited reader strictly in order, so every next and skip must match the message layout even
 * where nothing is stored.
 */
package blob.compactdesk;

import blob.quconfig.MixerConfig;
import blob.device.SyncHandler;
import blob.links.Link;
import blob.message.GenericMessage;
import blob.routing.ChannelRange;
import blob.state.DeviceState;
import blob.strips.Strip;
import blob.values.ValuePair;

public final class CommandWriter extends SyncHandler {

	/**
	 * The device config is cast once here, so a config that is not a MixerConfig fails at
	 * construction with ClassCastException.
	 */
	public CommandWriter(DeviceState deviceState) {
		super(deviceState);
		this.layout = (MixerConfig)deviceState.config;
	}

	@Override
	public final void onMessage(GenericMessage message) {
		super.handleMessage(message);
		// Type 8 finishes the sync after writing the input strips; type 10 falls through to the
		// default and does nothing more.
		switch(message.header.type) {
			case 8:
				this.writeInputStrips();
				this.finishSync();
				return;
			case 9:
				this.writeBusStrips();
				return;
			case 10:
				this.writeLevels();
			default:
		}
	}

	private void writeLevels() {
		// Only every sixth type 10 message writes the levels; the counter runs 0 to 5 and then
		// resets.
		if(this.pollCounter != 5) {
			this.pollCounter = this.pollCounter + 1;
		} else {
			this.pollCounter = 0;
			this.writer.attach(this.reader);
			this.writeRange(this.layout.matrices, 0, this.writer);
			this.writer.gap(3);
			this.writeRange(this.layout.inputs, 0, this.writer);
			this.writeRange(this.layout.stereoInputs, 1, this.writer);
			this.writer.gap(4);
			this.writeRange(this.layout.fxReturns, 1, this.writer);
			this.writer.gap(1);
			int splitIndex = this.layout.mixSplit;
			// the split range is written in two parts, divided at mixSplit
			this.writeSpan(this.layout.mixes.start, splitIndex, 0, this.writer);
			// Example: mixSplit 4 with 10 mixes writes 4 entries from the range start with third
			// argument 0, then the remaining 6 with third argument 1.
			this.writeSpan(this.layout.mixes.start + splitIndex, this.layout.mixes.count - splitIndex, 1, this.writer);
			this.writer.gap(1);
			this.writeRange(this.layout.mainMix, 3, this.writer);
			this.writeRange(this.layout.groups, 1, this.writer);
			this.writer.gap(1);
			this.writer.pad(4);
			this.writeRange(this.layout.dcaGroups, 0, this.writer);
		}
	}

	private void writeBusStrips() {
		ChannelRange range = this.layout.mixes;
		int splitIndex = this.layout.mixSplit;
		int i = 0;
		while (i < range.count) {
			// Channels at or past mixSplit carry the extended block and must read it even when it
			// is not stored.
			this.writeBusStrip(this.state.strips[i + range.start], i >= splitIndex);
			++i;
		}
		// The main mix strip always reads the extended block; the dcaGroups strips below never do.
		this.writeBusStrip(this.state.strips[this.state.config.mainMix.start], true);
		range = this.layout.dcaGroups;
		i = 0;
		while (i < range.count) {
			this.writeBusStrip(this.state.strips[i + range.start], false);
			++i;
		}
		range = this.state.config.fxReturns;
		ChannelRange linked = this.state.config.groups;
		i = 0;
		while (i < range.count) {
			int n = 0;
			while (n < 16) {
				// All 16 cells and both pair values are read even when there is no grid, which
				// keeps the reader aligned. The cell index i << 4 | n equals i * 16 + n, e.g. row
				// 2 cell 5 gives 37.
				int cell = this.reader.next();
				if (this.state.grid != null) {
					this.store(this.state.grid.cells[i << 4 | n], cell);
				}
				++n;
			}
			int first = this.reader.next();
			int second = this.reader.next();
			if (this.state.grid != null) {
				ValuePair pair = this.state.grid.pairs[i];
				this.store(pair.values[0], first);
				this.store(pair.values[1], second);
			}
			// Only the first groups.count rows also feed a linked strip, reusing the first
			// pair value.
			if (i < linked.count) {
				this.store(this.state.strips[linked.start + i].sideValue, first);
			}
			Strip strip = this.state.strips[range.start + i];
			this.store(strip.mainValue, this.reader.next());
			this.store(strip.altMainValue, this.reader.next());
			this.reader.skip(4);
			++i;
		}
		this.reader.skip(712);
		this.advance(2);
	}

	/**
	 * Reads a base block holding the main value, the side value and two link values, then the
	 * extended block only when asked. The link values are consumed even when the strip has no
	 * link, and the extended block is read in full before altEnabled is checked, so the reader
	 * stays aligned in every case.
	 */
	private void writeBusStrip(Strip strip, boolean extended) {
		this.reader.skip(2);
		this.store(strip.mainValue, this.reader.next());
		this.reader.skip(8);
		this.store(strip.sideValue, this.reader.next());
		int first = this.reader.next();
		int second = this.reader.next();
		Link link;
		if ((link = strip.link()) != null) {
			this.store(link.leftValue, first);
			this.store(link.rightValue, second);
		}
		if (extended == false) {
			return;
		}
		this.reader.skip(2);
		first = this.reader.next();
		this.reader.skip(8);
		second = this.reader.next();
		this.reader.skip(4);
		if (strip.options.altEnabled == false) {
			return;
		}
		this.store(strip.altMainValue, first);
		this.store(strip.altSideValue, second);
	}

	/**
	 * Input strips are taken from the start of the strips array while stereo inputs add their
	 * range start; each gets its index within its own range, and the last argument is true only
	 * for the stereo range.
	 */
	private void writeInputStrips() {
		ChannelRange range = this.state.config.inputs;
		for (int i = 0; i < range.count; ++i) {
			this.writeStrip(this.state.strips[i], i, false);
		}
		range = this.state.config.stereoInputs;
		for (int i = 0; i < range.count; ++i) {
			this.writeStrip(this.state.strips[i + range.start], i, true);
		}
	}

	private final MixerConfig layout;
}
