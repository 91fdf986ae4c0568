package blob.patch;

/**
 * The physical connector of an output type.
 */
public enum Connector {
    /**
     * Each output type names one of these as its connector.
     */
    XLR_OUT, USB_B, ETHERCON, ETHERNET
}
