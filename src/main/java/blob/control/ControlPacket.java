package blob.control;

/**
 * One control message: its name (an OSC address such as "/info", or a parameter key), its value
 * and its typed arguments.
 */
public class ControlPacket {
    public String name;
    public Object value;
    /**
     * All fields start null until the message is filled in.
     */
    public Object[] args;
}
