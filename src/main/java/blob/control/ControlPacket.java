package blob.control;

/**
 * One control message: its name (an OSC address such as "/info") and its typed arguments.
 */
public class ControlPacket {
    public String name;
    public Object[] args;
}
