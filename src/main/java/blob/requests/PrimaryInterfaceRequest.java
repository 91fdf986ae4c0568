/*
 * Request body with a single name field, marked for exposure.
 */
package blob.requests;

import blob.annotation.Exposed;

public class PrimaryInterfaceRequest {
    @Exposed
    public String name;
}
