package blob.model;

/**
 * A license sold with a serial number for an app type, rather than for one feature.
 */
public final class SerialLicense extends License {

}
