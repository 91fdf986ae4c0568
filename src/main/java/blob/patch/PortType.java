/*
 * Port kinds for output groups; XLR_OUT is the sole constant.
 */
package blob.patch;

public enum PortType {
    XLR_OUT
}
