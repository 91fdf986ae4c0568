package blob.parser;

import blob.bytes.ByteBuf;

/**
 * Told of each MIDI message a {@link blob.stream.Decoder} reads. Channels are 0..15.
 */
public interface ParserListener {
    /**
     * @param buffer the bytes between F0 and F7
     */
    void onSysex(ByteBuf buffer);

    /**
     * Program change and channel pressure carry one data byte; the messages below carry two.
     */
    void onProgramChange(int channel, int value);

    void onChannelPressure(int channel, int value);

    /**
     * @param value 14 bits, 8192 at centre
     */
    void onPitchBend(int channel, int value);

    /**
     * data1 is the note or controller number; data2 is its velocity, pressure or value.
     */
    void onNoteOff(int channel, int data1, int data2);

    void onNoteOn(int channel, int data1, int data2);

    void onPolyPressure(int channel, int data1, int data2);

    void onControlChange(int channel, int data1, int data2);

    /**
     * A single-byte real-time message (F8..FF), which may come between any other bytes.
     */
    void onRealtime(int status);

    /**
     * System common F1, F2, F3 or F6; channel is the low nibble of the status.
     */
    void onSystemCommon(int channel, int data1, int data2);

    /**
     * The undefined system common statuses F4 and F5, which carry no data.
     */
    void onReserved(int channel, int data1, int data2);
}
