package blob.dmsources;

import blob.device.SourceEntry;
import blob.dmmixer.Mixer;
import blob.dmmodel.MixerDescriptor;
import blob.dmparams.LinkKeys;
import blob.params.ValueLoader;
import blob.sourcepage.SourcePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the source pages for a mixer: one page of slot sources and 24 routed pages.
 */
public final class ChannelPageLoader extends ValueLoader<List<SourcePage>, Mixer> {
    private final LinkKeys routeSource;

    public ChannelPageLoader(Mixer mixer, LinkKeys source) {
        super(mixer);
        routeSource = source;
    }

    public List<SourcePage> buildPages() {
        var pages = new ArrayList<SourcePage>();

        int maxCh = ((MixerDescriptor) owner.descriptor).slotCount;

        // Holds one entry per slot, in slot order, so the entry index equals the slot number.
        var diagPage = new SourcePage(81936);
        pages.add(diagPage);

        for (int ch = 0; ch < maxCh; ch++) {
            var mixPL = createProperty(routeSource.channelSourceKey(ch), options.enabled);
            var mixPR = createProperty(routeSource.channelSourceFlagKey(ch), false);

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
                var procPL = createProperty(routeSource.routeSourceKey(b, ch), options.enabled);
                var procPR = createProperty(routeSource.routeSourceFlagKey(b, ch), false);

                var procSrc = new SourceEntry(procPL, procPR);

                page.sources.add(procSrc);
            }

            // The 6 group entries follow the channel entries, at indices 128..133, and carry no
            // flag property.
            for(int g=0;g<6;g++) {
                var grpsPL = createProperty(routeSource.routeGroupKey(b, g), options.enabled);
                var grpsProc = new SourceEntry(grpsPL, null);

                page.sources.add(grpsProc);
            }
        }

        return pages;
    }
}
