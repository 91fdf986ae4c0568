/*
 * A metering subscription: an id, a data rate, a binary flag and the meter paths.
 */
package blob.dto;

import blob.annotation.Exposed;
import blob.apidoc.ApiDoc;

import java.util.ArrayList;
import java.util.List;

public class MeteringSubscriptionDto {
    @Exposed
    public int id;
    @Exposed
    @ApiDoc.Description(value = "Data rate in milliseconds, for all subscriptions of the client")
    public int interval;
    @Exposed
    public boolean binary;
    @Exposed
    @ApiDoc.Description(value = "Data paths of the meter values")
    public List<String> targets = new ArrayList<>();

    /**
     * Returns a new list, so adding to or removing from the result leaves targets as it was.
     */
    public List<String> toTargets() {
        return new ArrayList<>(targets);
    }
}
