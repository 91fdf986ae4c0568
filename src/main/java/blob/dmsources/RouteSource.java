/*
 * Resolves a channel's source entry, with special handling for one page id. For 106496 it reads
 * the bus property at the given index, decodes it as a port address, maps the address to a route,
 * and returns the matching entry from that route's page. Two watchers follow the bus value and the
 * current route's name and announce changes through notifyChanged. isCurrent compares the values
 * cached at resolve time with the live ones. Any other page drops the bus binding and falls back
 * to resolveDefault.
 */
package blob.dmsources;

import blob.address.PortAddress;
import blob.channel.Channel;
import blob.device.SourceEntry;
import blob.dmmixer.Mixer;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.routing2.MixerRoute;
import blob.routing2.RoutingProvider;
import blob.selector.SourceSelector;
import blob.sourcepage.SourcePage;
import blob.sourcepage.SourcePages;

import java.util.Objects;

public final class RouteSource extends SourceSelector {
    private final RoutingProvider mixerSource;
    private Property<Integer> pageValue;
    /**
     * -1 means no bus value is cached; each resolve of the route page sets it from pageValue.
     */
    private int currentPage = -1;
    private MixerRoute routeRef;
    private String currentName = null;

    private final IndexWatcher pageWatcher = new IndexWatcher();
    private final NameWatcher nameWatcher = new NameWatcher();

    public RouteSource(Channel channel, Mixer mixer, RoutingProvider source, @SourcePages.PageType int id) {
        super(mixer, channel, id, 0);
        mixerSource = source;
    }

    @Override
    public void release() {
        super.release();

        unbindPage();
        unbindRoute();
    }

    @Override
    public SourceEntry resolve(int page, int index) {
        if (page == 106496) {
            bindPage(index);
            // This cached value is what isCurrent later compares against the live bus value.
            currentPage = pageValue.get();
            PortAddress route = PortAddress.decode(pageValue.get());
            if(route.address == 0) return SourceEntry.NONE;

            // each route occupies 16 addresses above the base address
            var rid = (route.address - 4456464) / 16;
            int chan = route.channel;

            // Fails when the address is below the first route or the route id is past the end of
            // the route list; routeRef then keeps the previous route.
            if(route.address < 4456464 || !loadRoute(rid)) return SourceEntry.NONE;

            // The name is cached before the active check, so isCurrent can see a rename even when
            // the route is inactive.
            currentName = routeRef.nameProperty.get();

            if(!routeRef.active) return SourceEntry.NONE;

            // upper bank channels follow the first 128 entries of the page
            if(routeRef.upperBank) {
                chan += 128;
            }

            // Searches the loader's pages linearly for id 106496 + rid, and returns NONE when no
            // page has that id.
            for (SourcePage p : pageLoader.pages) {
                if (p.id == (106496 + rid)) {
                    if(chan < 0 || chan >= p.sources.size()) return SourceEntry.NONE;
                    return p.sources.get(chan);
                }
            }

            return SourceEntry.NONE;
        } else {
            // Leaving the route page clears the cached value and detaches the bus watcher before
            // delegating.
            currentPage = -1;
            unbindPage();
            releasePage();

            return resolveDefault(page, index, pageLoader);
        }
    }

    @Override
    public boolean isCurrent(int page, int index) {
        // The route page stays current only while a bus value and a route are bound, the bus value
        // equals the one cached at resolve, and the route name is unchanged.
        if (!super.isCurrent(page, index)) return false;

        if(page == 106496) {
            if (pageValue == null || routeRef == null) return false;
            if (currentPage != pageValue.get()) return false;
            return Objects.equals(currentName, routeRef.nameProperty.get());
        }

        return true;
    }

    /**
     * Replaces any earlier bus binding. The watcher is attached only when listenerCount() is above
     * zero; otherwise bus changes are not observed between resolves.
     */
    private void bindPage(int index) {
        unbindPage();
        pageValue = mixerSource.busProperties.get(index);
        if (listenerCount() > 0) {
            pageValue.addListener(pageWatcher);
        }
    }

    private void unbindPage() {
        if (pageValue != null) {
            pageValue.removeListener(pageWatcher);
            pageValue = null;
        }
    }

    /**
     * rid is never negative here, because resolve checks the address against the base first. An id
     * past the end returns false and leaves routeRef on the previous route, whose name watcher has
     * already been removed.
     */
    private boolean loadRoute(int routeId) {
        unbindRoute();

        if (routeId >= mixerSource.routes.size()) return false;
        routeRef = mixerSource.routes.get(routeId);
        routeRef.nameProperty.addListener(nameWatcher);
        return true;
    }

    private void unbindRoute() {
        if (routeRef != null) {
            routeRef.nameProperty.removeListener(nameWatcher);
        }
    }

    private void releasePage() {
        if(pageValue != null) {
            pageValue.removeListener(pageWatcher);
            pageValue = null;
        }
    }

    /**
     * Both watchers react the same way: any change re-announces getCurrent(), with the watcher
     * passed as the source.
     */
    final class IndexWatcher implements PropertyListener<Integer> {
        private void announceCurrent() {
            RouteSource.this.notifyChanged(RouteSource.this.getCurrent(), this);
        }

        @Override
        public void dataChanged(Integer value, Object source) {
            announceCurrent();
        }
    }

    final class NameWatcher implements PropertyListener<String> {
        private void announceCurrent() {
            RouteSource.this.notifyChanged(RouteSource.this.getCurrent(), this);
        }

        @Override
        public void dataChanged(String value, Object source) {
            announceCurrent();
        }
    }
}
