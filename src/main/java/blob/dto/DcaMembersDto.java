/*
 * The member channels of a DCA, in a list that starts empty.
 */
package blob.dto;

import blob.annotation.Exposed;
import blob.reference.ChannelReference;

import java.util.ArrayList;
import java.util.List;

public class DcaMembersDto {
    @Exposed
    public List<ChannelReference> members = new ArrayList<>();
}
