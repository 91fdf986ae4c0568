/*
 * Builds channel parameter nodes under one DataModelNode and reads their properties back by dotted
 * path. This checks the keys each node type exposes and how derived properties follow their
 * sources. The first test adds nodes either under their config key or with addTypedChild under a
 * ParamKeys key. It then checks the headamp node while activated, the knee tied to the soft-knee
 * switch and a per-source selection flag. The other two tests check a gate whose filter set is
 * empty and the order of a dynamics node's main parameters.
 */
package blob.params;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import blob.bus.Bus;
import blob.channel.Channel;
import blob.channel.Headamp;
import blob.datamodel.DataModelNode;
import blob.meter.Meter;
import blob.property.Property;
import blob.signal.SignalSource;
import blob.store.StoredProperty;

import org.junit.jupiter.api.Test;

class ChannelStripTest {

	/**
	 * A group may be null, and the strip then gives that source no grp child.
	 */
	static SignalSource source(Property<Integer> source, Property<Integer> group) {
		return new SignalSource() {
			public Property<Integer> getSource() {
				return source;
			}

			public Property<Integer> getGroup() {
				return group;
			}
		};
	}

	@Test
	void channelNodesAreReadThroughTheTree() {
		DataModelNode ch = new DataModelNode("ch");
		ChannelStrip strip = new ChannelStrip();
		strip.getConfig().key = "strip";
		strip.setName(new StoredProperty<>("ch.0.name", "Vox"));
		Property<Integer> srcSel = new Property<>(1);
		strip.setSourceSelect(srcSel);
		strip.setInputs(new SignalGroup[]{new SignalGroup("A", new SignalSource[]{source(new Property<>(5), null), source(new Property<>(7), new Property<>(2))})});
		ch.addChild(strip, false);

		HpfFilter pre = new HpfFilter();
		pre.getConfig().key = "pre";
		pre.setTrim(new Property<>(-6f));
		pre.setFilters(new blob.peq.Filter[0]);
		ch.addChild(pre, false);

		GateEffect gate = new GateEffect();
		gate.getConfig().key = "gate";
		gate.setThreshold(new Property<>(-40f));
		gate.setFilter(new FilterNode(new FilterNode.FilterSet(null, new Property<>(false))));
		ch.addChild(gate, false);

		DynamicsEffect dyn = new DynamicsEffect(new Meter());
		Property<Boolean> soft = new Property<>(false);
		dyn.setSoftKnee(soft, 6f);
		dyn.setThreshold(new Property<>(-20f));
		ch.addTypedChild(dyn, ParamKeys.limiter);

		DelayEffect delay = new DelayEffect();
		delay.setTime(new Property<>(12.5f));
		ch.addTypedChild(delay, ParamKeys.delay);

		Channel channel = new Channel(0, null);
		Bus bus = new Bus(0, 1, 0);
		// The Headamp arguments are gain, +48v and pad, as the lookups below show; the
		// HeadampStrip built next reads the headamp set on this bus and channel.
		channel.openSession(bus, 0).set(new Headamp(new Property<>(20f), new Property<>(true), new Property<>(false)), this);
		HeadampStrip headamp = new HeadampStrip(bus, channel);
		ch.addChild(headamp, false);

		assertEquals("Vox", ch.getPropertyByName("strip.name").get());
		// List entries are keyed by position; only sources with a group get a group child.
		assertEquals(5, ch.getPropertyByName("strip.in.0.sink.0.src").get());
		assertNull(ch.getChildNamed("strip.in.0.sink.0.grp"));
		assertEquals(2, ch.getPropertyByName("strip.in.0.sink.1.grp").get());
		assertEquals(-6f, ch.getPropertyByName("pre.trim").get());
		assertEquals("filter", ch.getChildNamed("pre.filter").getKey());
		assertEquals(-40f, ch.getPropertyByName("gate.thr").get());
		assertEquals(12.5f, ch.getPropertyByName("delay.time").get());
		assertEquals(20f, ch.getPropertyByName("headamp.gain").get());
		assertEquals(true, ch.getPropertyByName("headamp.+48v").get());

		// While followed, the headamp node rebinds when the patch brings another headamp.
		headamp.activate(1);
		// Gain 35 and pad on replace the first headamp's 20 and +48v, and the node shows them
		// without being rebuilt.
		channel.openSession(bus, 0).set(new Headamp(new Property<>(35f), new Property<>(false), new Property<>(true)), this);
		assertEquals(35f, ch.getPropertyByName("headamp.gain").get());
		assertEquals(true, ch.getPropertyByName("headamp.pad").get());
		headamp.deactivate(1);

		// The knee follows the soft-knee switch.
		Property<Float> knee = ch.getPropertyByName("limiter.knee");
		// With the switch off the knee reads 0, and with it on it reads the 6 given to
		// setSoftKnee.
		assertEquals(0f, knee.get());
		soft.set(true, this);
		assertEquals(6f, knee.get());
		assertSame(dyn.getKnee(), knee);

		// The source-selected flag follows the selection and selects when set.
		Property<Boolean> second = strip.getSourceSelected(2);
		// srcSel holds 1, so the flag for source 2 reads false until setting it writes 2 into
		// srcSel.
		assertEquals(false, second.get());
		second.set(true, this);
		assertEquals(2, srcSel.get());
		assertEquals(true, second.get());
	}

	@Test
	void gateWithAnEmptyFilterSetGetsNoSidechainBindings() {
		GateEffect gate = new GateEffect();
		gate.setFilter(new FilterNode(new FilterNode.FilterSet(new blob.peq.Filter[0], new Property<>(true))));
		assertSame(gate.filter, gate.getChild("filter"));
		// An empty filter array gives no filter.on property even though the set's on property
		// exists, while the filter child itself is still attached.
		assertNull(gate.getPropertyByName("filter.on"));
	}

	@Test
	void unsetDynamicsParametersAreLeftOutOfTheMainOnes() {
		DynamicsEffect dyn = new DynamicsEffect();
		Property<Float> threshold = new Property<>(-20f), release = new Property<>(100f);
		dyn.setRelease(release);
		dyn.setThreshold(threshold);
		// Release was set before threshold yet comes second, so the list follows a fixed order,
		// and parameters never set are left out rather than listed as null.
		assertEquals(java.util.List.of(threshold, release), dyn.getMainParams());
	}
}
