package blob.curve;

/**
 * The values a transfer curve is drawn from.
 */
public interface CurveParams {
    /**
     * All values are untyped; each processor casts them to what it reads.
     */
    Object threshold();

    Object ratio();

    Object knee();

    Object mode();
}
