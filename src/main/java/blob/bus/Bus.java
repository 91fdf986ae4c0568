package blob.bus;

/**
 * A bus of the mixer that channels feed or are fed from.
 */
public class Bus {
}
