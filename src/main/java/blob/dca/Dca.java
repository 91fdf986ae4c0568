/*
 * Keeps a DCA group's member channel references in the order they were added, and tells its
 * manager after each change so the manager can report it.
 */
package blob.dca;

import blob.channel.Channel;
import blob.channel.ChannelEntry;
import blob.dto.DcaDto;
import blob.mixer.Mixer;
import blob.reference.ChannelReference;

import java.util.ArrayList;
import java.util.List;

/**
 * An app-side DCA group and its member channels.
 */
public class Dca extends ChannelEntry {
    private final List<ChannelReference> members = new ArrayList<>();
    private final DcaManager manager;

    Dca(DcaManager manager) {
        this.manager = manager;
    }

    @Override
    public List<ChannelReference> keys() {
        // Returns a copy, so changes to the returned list, such as the one stored in describe's
        // DTO, never alter the members.
        return new ArrayList<>(members);
    }

    public DcaDto describe() {
        DcaDto dto = new DcaDto();
        dto.members = keys();
        return dto;
    }

    public void clearMembers() {
        members.clear();
        manager.entryChanged(this);
    }

    public void addMember(Mixer<?> mixer, Channel channel, ChannelReference reference) {
        members.add(reference);
        manager.entryChanged(this);
    }
}
