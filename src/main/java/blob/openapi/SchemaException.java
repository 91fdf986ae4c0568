/*
 * Checked exception that generate passes on when two types map to one schema name.
 */
package blob.openapi;

public final class SchemaException extends Exception {

    public SchemaException(String message) {
        super(message);
    }
}
