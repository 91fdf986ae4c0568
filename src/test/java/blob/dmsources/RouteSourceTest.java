/*
 * Tests how a route source on a channel turns the routing provider's bus port into a source entry
 * from the mixer's source pages. An offline mixer supplies the pages, and the routing provider is
 * built by hand with one bus property and three active routes. Each test sets the bus port, reads
 * the entry back through resolve, getCurrent or isCurrent, and checks which changes reach the
 * source's listeners.
 */
package blob.dmsources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.core.AppCore;
import blob.device.SourceEntry;
import blob.dmmixer.Mixer;
import blob.dmmodel.DmDevice;
import blob.dmparams.LinkKeys;
import blob.property.Property;
import blob.routing2.MixerRoute;
import blob.routing2.RoutingProvider;
import blob.sourcepage.SourcePage;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class RouteSourceTest {
	/**
	 * Base address of the routes: the tests place route r at ROUTES + r * 16, so route 2 is at
	 * ROUTES + 32, and addresses below ROUTES match no route.
	 */
	private static final int ROUTES = 4456464;

	private final Mixer mixer;
	private final RoutingProvider routing = new RoutingProvider();

	RouteSourceTest() {
		AppCore app = new AppCore() {
			@Override
			public void saveSettings() {
			}
		};
		app.search.startOffline(new DmDevice(), 3, null, null);
		mixer = (Mixer) app.mixer;
		// The route source reads bus 0, so exactly one bus property is added; its starting value 0
		// is the no-port case.
		routing.busProperties.add(new Property<>(0));
		for (int r = 0; r < 3; r++) {
			MixerRoute route = new MixerRoute(new Property<>("Route " + r));
			route.active = true;
			routing.routes.add(route);
		}
	}

	/**
	 * Packs the address above an 8-bit channel, so port(5, 7) is 5 * 256 + 7 = 1287; a channel of
	 * 256 or more would spill into the address.
	 */
	private static int port(int address, int channel) {
		return address << 8 | channel;
	}

	private SourceEntry entry(int page, int index) {
		for (SourcePage p : mixer.sources.pages)
			if (p.id == page) return p.sources.get(index);
		throw new AssertionError("no page " + page);
	}

	@Test
	void pagesHoldSlotAndRouteSources() {
		// the slot page, then 24 route pages of 128 channels and 6 groups
		assertEquals(25, mixer.sources.pages.size());
		assertEquals(16, mixer.sources.pages.get(0).sources.size());
		assertEquals(134, mixer.sources.pages.get(24).sources.size());
		assertEquals(106519, mixer.sources.pages.get(24).id);
		// a name and a flag per source; groups have no flag
		assertEquals(new LinkKeys().routeSourceKey(1, 5), entry(106497, 5).primary.getKey());
		assertEquals(new LinkKeys().routeSourceFlagKey(1, 5), entry(106497, 5).secondary.getKey());
		assertEquals(new LinkKeys().routeGroupKey(1, 0), entry(106497, 128).primary.getKey());
		// Entry 128 is the first after the 128 channels, so it is group 0, and it carries no flag
		// property.
		assertNull(entry(106497, 128).secondary);
	}

	@Test
	void busPortPicksTheRouteEntryAndChangesAreHeard() {
		RouteSource source = new RouteSource(mixer.channels.get(0), mixer, routing, 106496);
		List<SourceEntry> heard = new ArrayList<>();
		source.addListener((e, from) -> heard.add(e));

		// route 2, channel 7
		routing.busProperties.get(0).set(port(ROUTES + 2 * 16, 7), this);
		// Route 2's entries are on page 106498, and channel 7 is entry 7 because this route has no
		// upper bank.
		assertSame(entry(106498, 7), source.getCurrent());
		assertTrue(source.isCurrent(106496, 0));
		assertFalse(source.isCurrent(106496, 1));

		// an upper-bank route takes the entries after the first 128
		routing.routes.get(1).upperBank = true;
		routing.busProperties.get(0).set(port(ROUTES + 16, 3), this);
		// Only this change is heard, so the earlier port change, made before any entry was read,
		// added nothing; with the upper bank set, channel 3 lands on entry 128 + 3 = 131.
		assertEquals(List.of(entry(106497, 131)), heard);

		// a rename of the route is heard, a rename of the route left is not
		routing.routes.get(1).nameProperty.set("Stage", this);
		routing.routes.get(2).nameProperty.set("Stage", this);
		// The second entry comes from the rename of route 1, the route now on the port; route 2's
		// rename adds nothing.
		assertEquals(2, heard.size());

		// no port, an inactive route or a route not in the list: no source
		assertSame(SourceEntry.NONE, resolveAt(source, 0));
		routing.routes.get(0).active = false;
		assertSame(SourceEntry.NONE, resolveAt(source, port(ROUTES, 1)));
		assertSame(SourceEntry.NONE, resolveAt(source, port(ROUTES + 3 * 16, 1)));

		// other pages resolve through the mixer's pages
		assertSame(entry(81936, 2), source.resolve(81936, 2));
		assertSame(SourceEntry.NONE, source.resolve(81936, 16));
	}

	@Test
	void entryResolvedWithoutListenersTurnsStale() {
		RouteSource source = new RouteSource(mixer.channels.get(0), mixer, routing, 106496);
		resolveAt(source, port(ROUTES + 16, 1));
		assertTrue(source.isCurrent(106496, 0));
		routing.busProperties.get(0).set(port(ROUTES + 16, 2), this);
		assertFalse(source.isCurrent(106496, 0));
	}

	@Test
	void addressBelowTheRoutesGivesNoSource() {
		RouteSource source = new RouteSource(mixer.channels.get(0), mixer, routing, 106496);
		// a local input port (group 81920) and the 15 addresses just below the first route
		assertSame(SourceEntry.NONE, resolveAt(source, port(81920, 4)));
		assertSame(SourceEntry.NONE, resolveAt(source, port(ROUTES - 15, 4)));
	}

	/**
	 * Sets the bus port, then resolves the source's own page at index 0, the only index for which
	 * isCurrent answered true.
	 */
	private SourceEntry resolveAt(RouteSource source, int port) {
		routing.busProperties.get(0).set(port, this);
		return source.resolve(106496, 0);
	}
}
