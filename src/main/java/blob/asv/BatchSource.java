package blob.asv;

/**
 * Supplies two render contexts.
 */
public interface BatchSource {

    /**
     * Returns the first of the two contexts this source supplies.
     */
    RenderContext primary();

    /**
     * Returns the second of the two contexts this source supplies.
     */
    RenderContext secondary();
}
