package blob.dca;

import blob.channel.Channel;
import blob.dto.DcaDto;
import blob.mixer.Mixer;
import blob.reference.ChannelReference;

import java.util.ArrayList;
import java.util.List;

/**
 * An app-side DCA group and its member channels.
 */
public class Dca {
    private final List<ChannelReference> members = new ArrayList<>();

    public DcaDto describe() {
        DcaDto dto = new DcaDto();
        dto.members = new ArrayList<>(members);
        return dto;
    }

    public void clearMembers() {
        members.clear();
    }

    public void addMember(Mixer<?> mixer, Channel channel, ChannelReference reference) {
        members.add(reference);
    }
}
