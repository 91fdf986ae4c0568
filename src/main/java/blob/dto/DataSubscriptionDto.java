/*
 * A client's request to subscribe to the data at a path, in a format.
 */
package blob.dto;

import blob.annotation.Exposed;
import blob.apidoc.ApiDoc;

public class DataSubscriptionDto {
    @Exposed
    @ApiDoc.Description(value = "Data path; a single * stands for one path segment")
    public String path;
    @Exposed
    public String format;
}
