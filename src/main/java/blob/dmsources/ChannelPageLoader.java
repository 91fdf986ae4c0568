package blob.dmsources;

import blob.device.SourceEntry;
import blob.dmmixer.Mixer;
import blob.dmmodel.MixerDescriptor;
import blob.dmparams.LinkKeys;
import blob.library.LibraryLoader;
import blob.sourcepage.SourcePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the source pages for a mixer: one page of slot sources and 24 routed pages.
 */
public final class ChannelPageLoader extends LibraryLoader<List<SourcePage>, Mixer> {
    private final LinkKeys routeSource;

    public ChannelPageLoader(Mixer mixer, LinkKeys source) {
        super(mixer);
        routeSource = source;
    }

    public List<SourcePage> buildPages() {
        var pages = new ArrayList<SourcePage>();

        int maxCh = ((MixerDescriptor) page.descriptor).slotCount;

        // Holds one entry per slot, in slot order, so the entry index equals the slot number.
        var diagPage = new SourcePage(81936);
        pages.add(diagPage);

        for (int ch = 0; ch < maxCh; ch++) {
            var mixPL = createLabel(routeSource.channelSourceKey(ch), settings.editable);
            var mixPR = createLabel(routeSource.channelSourceFlagKey(ch), false);

            var mixSrc = new SourceEntry(mixPL, mixPR);

            diagPage.sources.add(mixSrc);
        }

        // Page ids 106496..106519, one per route id that RouteSource can resolve.
        for(int b=0;b<24;b++) {
            var page = new SourcePage(106496 + b);
            pages.add(page);
            // Entries 0..127 are channel sources; RouteSource shifts upper-bank channels into 128
            // and up.
            for(int ch=0;ch<128;ch++) {
                var procPL = createLabel(routeSource.routeSourceKey(b, ch), settings.editable);
                var procPR = createLabel(routeSource.routeSourceFlagKey(b, ch), false);

                var procSrc = new SourceEntry(procPL, procPR);

                page.sources.add(procSrc);
            }

            // The 6 group entries follow the channel entries, at indices 128..133, and carry no
            // flag property.
            for(int g=0;g<6;g++) {
                var grpsPL = createLabel(routeSource.routeGroupKey(b, g), settings.editable);
                var grpsProc = new SourceEntry(grpsPL, null);

                page.sources.add(grpsProc);
            }
        }

        return pages;
    }
}
