/*
 * Builds the source pages for a mixer: first one page with a name label and a flag label per slot,
 * then 24 route pages. Each route page holds 128 channel entries with name and flag labels,
 * followed by 6 group entries with only a name label, for 134 entries per page. Name labels follow
 * settings.editable, while flag labels are always created non-editable.
 */
package blob.dmsources;

import blob.device.SourceEntry;
import blob.dmmixer.Mixer;
import blob.dmmodel.MixerDescriptor;
import blob.dmparams.LinkKeys;
import blob.library.LibraryLoader;
import blob.sourcepage.SourcePage;

import java.util.ArrayList;
import java.util.List;

public final class ChannelPageLoader extends LibraryLoader<List<SourcePage>, Mixer> {
    private final LinkKeys keys;

    public ChannelPageLoader(Mixer mixer, LinkKeys source) {
        super(mixer);
        keys = source;
    }

    public List<SourcePage> buildPages() {
        var pages = new ArrayList<SourcePage>();

        // The cast requires the descriptor to be a MixerDescriptor; slotCount is 32 or 16
        // depending on the product.
        int maxCh = ((MixerDescriptor) page.descriptor).slotCount;

        var slotPage = new SourcePage(81936);
        pages.add(slotPage);

        for (int ch = 0; ch < maxCh; ch++) {
            var nameLabel = createLabel(keys.channelSourceKey(ch), settings.editable);
            var flagLabel = createLabel(keys.channelSourceFlagKey(ch), false);

            var entry = new SourceEntry(nameLabel, flagLabel);

            slotPage.sources.add(entry);
        }

        for(int b=0;b<24;b++) {
            // Route page ids are consecutive, 106496 + b, and RouteSource searches for a page by
            // this id; for example, b=3 gives 106499.
            var page = new SourcePage(106496 + b);
            pages.add(page);
            for(int ch=0;ch<128;ch++) {
                var nameLabel = createLabel(keys.routeSourceKey(b, ch), settings.editable);
                var flagLabel = createLabel(keys.routeSourceFlagKey(b, ch), false);

                var entry = new SourceEntry(nameLabel, flagLabel);

                page.sources.add(entry);
            }

            // The group entries take indexes 128–133, after the channel entries, and carry no flag
            // label.
            for(int g=0;g<6;g++) {
                var nameLabel = createLabel(keys.routeGroupKey(b, g), settings.editable);
                var entry = new SourceEntry(nameLabel, null);

                page.sources.add(entry);
            }
        }

        return pages;
    }
}
