package blob.frame;

/**
 * A frame of a mixer's data tree configuration; the root frame is shown under "rf".
 */
public class Frame {
}
