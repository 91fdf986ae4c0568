/*
 * The id of the metering subscription to end.
 */
package blob.dto;

import blob.annotation.Exposed;

public class MeteringUnsubscribeDto {
    @Exposed
    public int id;
}
