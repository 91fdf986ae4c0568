package blob.controls;

/**
 * A source's retry setting.
 */
public class RetryControl {
}
