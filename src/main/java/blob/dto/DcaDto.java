/*
 * One DCA: its index and member channels; DcaListDto carries several such DCAs in a single list.
 */
package blob.dto;

import blob.annotation.Exposed;
import blob.reference.ChannelReference;

import java.util.ArrayList;
import java.util.List;

public class DcaDto {
    @Exposed
    public List<ChannelReference> members = new ArrayList<>();
    @Exposed
    public int index;

    public static class DcaListDto {
        @Exposed
        public List<DcaDto> dcas = new ArrayList<>();
    }
}
