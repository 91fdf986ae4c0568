package blob.peq;

/**
 * One filter of an EQ's response.
 */
public interface Filter {
}
