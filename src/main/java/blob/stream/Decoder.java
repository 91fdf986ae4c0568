package blob.stream;

import blob.bytes.ByteBuf;
import blob.parser.ParserListener;

/**
 * Splits a MIDI byte stream into messages for a listener, with running status for channel
 * messages. A SysEx cut off by a status byte other than F7 is dropped and reported to onAbort.
 */
public final class Decoder {
    private final ParserListener listener;
    private final Runnable onAbort;
    private ByteBuf sysex;
    private int status;
    private final int[] data = new int[2];
    private int count;

    public Decoder(ParserListener listener, Runnable onAbort) {
        this.listener = listener;
        this.onAbort = onAbort;
    }

    public void feed(byte[] buffer, int length) {
        for (int i = 0; i < length; i++) {
            int b = buffer[i] & 0xFF;
            // Realtime bytes may come anywhere, even inside a SysEx or message, and leave all
            // state as it is.
            if (b >= 0xF8) {
                listener.onRealtime(b);
            } else if (b < 0x80) {
                onData(b);
            } else if (b == 0xF7) {
                if (sysex != null) listener.onSysex(sysex);
                sysex = null;
                status = 0;
            } else {
                // Any other status byte cuts off an open SysEx, which is reported only to onAbort.
                if (sysex != null) onAbort.run();
                sysex = b == 0xF0 ? new ByteBuf(64) : null;
                status = b;
                count = 0;
                // F4, F5 and F6 carry no data.
                if (b >= 0xF4) complete();
            }
        }
    }

    private void onData(int b) {
        if (sysex != null) {
            // Growing by the current capacity doubles it, so a long SysEx needs few copies.
            if (sysex.remaining() == sysex.capacity()) sysex.grow(sysex.capacity());
            sysex.writeByte(b);
            return;
        }
        // Data with no status before it is skipped.
        if (status == 0) return;
        // count is reset after each message while status stays, which is what running status
        // needs.
        data[count++] = b;
        if (count == needed()) {
            complete();
            // The reset comes after complete because system common messages read count.
            count = 0;
        }
    }

    private int needed() {
        int kind = status & 0xF0;
        // Program change, channel pressure, F1 and F3 take one data byte; every other status takes
        // two.
        if (kind == 0xC0 || kind == 0xD0 || status == 0xF1 || status == 0xF3) return 1;
        return 2;
    }

    private void complete() {
        int channel = status & 0x0F;
        switch (status & 0xF0) {
            case 0x80: listener.onNoteOff(channel, data[0], data[1]); break;
            case 0x90: listener.onNoteOn(channel, data[0], data[1]); break;
            case 0xA0: listener.onPolyPressure(channel, data[0], data[1]); break;
            case 0xB0: listener.onControlChange(channel, data[0], data[1]); break;
            case 0xC0: listener.onProgramChange(channel, data[0]); break;
            case 0xD0: listener.onChannelPressure(channel, data[0]); break;
            // Pitch bend is 14 bits with the low 7 bits first: 00 40 gives 0x2000, the center
            // 8192.
            case 0xE0: listener.onPitchBend(channel, data[0] | data[1] << 7); break;
            default:
                // For system messages the "channel" is the low nibble of the status, so F2 reports
                // 2.
                if (status == 0xF4 || status == 0xF5) listener.onReserved(channel, 0, 0);
                else listener.onSystemCommon(channel, count > 0 ? data[0] : 0, count > 1 ? data[1] : 0);
                // System common messages end running status.
                status = 0;
        }
    }
}
