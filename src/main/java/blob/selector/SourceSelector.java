package blob.selector;

import blob.channel.Channel;
import blob.device.SourceEntry;
import blob.dmmixer.Mixer;
import blob.property.PropertyListener;
import blob.sourcepage.SourcePage;
import blob.sourcepage.SourcePages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The source of one channel, selected as an entry (index) of a source page; listeners hear the
 * entry again when what it resolves to changes.
 */
public abstract class SourceSelector {
    protected final Mixer mixer;
    protected final Channel channel;
    protected final SourcePages pageLoader;
    private final int page;
    private final int index;
    /**
     * Copy-on-write, so a listener may add listeners or release while a notification walks the
     * list.
     */
    private final List<PropertyListener<SourceEntry>> listeners = new CopyOnWriteArrayList<>();

    protected SourceSelector(Mixer mixer, Channel channel, @SourcePages.PageType int page, int index) {
        this.mixer = mixer;
        this.channel = channel;
        // The mixer's sources as they were when the selector was made.
        this.pageLoader = mixer.sources;
        this.page = page;
        this.index = index;
    }

    /**
     * @return the entry at index of the page, or SourceEntry.NONE when there is none
     */
    public abstract SourceEntry resolve(int page, int index);

    /**
     * Whether the page and index are this selector's selection.
     */
    public boolean isCurrent(int page, int index) {
        return page == this.page && index == this.index;
    }

    public final SourceEntry getCurrent() {
        // Resolved anew on each call, so it follows changes to the pages.
        return resolve(page, index);
    }

    /**
     * The entry at index of the page with that id among the pages, or SourceEntry.NONE.
     */
    protected final SourceEntry resolveDefault(int page, int index, SourcePages pages) {
        // The first page with the id is used. A missing page or an index out of range gives NONE
        // and never throws.
        for (SourcePage p : pages.pages) {
            if (p.id == page) {
                if (index < 0 || index >= p.sources.size()) return SourceEntry.NONE;
                return p.sources.get(index);
            }
        }
        return SourceEntry.NONE;
    }

    public final void addListener(PropertyListener<SourceEntry> listener) {
        listeners.add(listener);
    }

    protected final int listenerCount() {
        return listeners.size();
    }

    protected final void notifyChanged(SourceEntry entry, Object source) {
        for (PropertyListener<SourceEntry> l : listeners) l.dataChanged(entry, source);
    }

    /**
     * Drops the listeners.
     */
    public void release() {
        // Only the listeners go; the selection still resolves.
        listeners.clear();
    }
}
