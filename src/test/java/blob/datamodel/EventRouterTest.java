/*
 * Checks EventRouter over a tree of DataModelNodes: property changes reach the subscribers whose
 * pattern matches the node's path, each callback running on the TaskQueue's thread. Subtrees
 * attached or unbound later are followed. The other tests cover the node activation callbacks,
 * child lookup, and the reuse of config nodes that already exist.
 */
package blob.datamodel;

import static org.junit.jupiter.api.Assertions.*;

import blob.data.Properties;
import blob.property.Property;
import blob.task.TaskQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class EventRouterTest {
	final TaskQueue queue = new TaskQueue();
	final EventRouter router = new EventRouter(queue);

	/** Records "path@thread" of every change it is told of. */
	static final class Recorder implements RouteListener {
		final List<String> seen = Collections.synchronizedList(new ArrayList<>());

		@Override
		public void onChange(Node node, String path, Object source) {
			// The thread name is part of each record, so the assertions also check that the
			// callback ran on the queue's thread.
			seen.add(path + "@" + Thread.currentThread().getName());
		}
	}

	void drain() throws InterruptedException {
		// Twice: a dispatch posted by a task of the first round runs in the second.
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			// drain relies on the queue running tasks in posting order: once the latch task runs,
			// the tasks posted before it have run.
			queue.post(done::countDown);
			assertTrue(done.await(5, TimeUnit.SECONDS));
		}
	}

	@Test
	void propertyChangesReachMatchingSubscribersOnTheQueue() throws Exception {
		DataModelNode ch = new DataModelNode("ch");
		Property<Float> mix1 = Properties.create(0f), mix2 = Properties.create(0f);
		Property<String> name1 = Properties.create("");
		ch.getOrCreateChild("1").bindChild("mix", mix1);
		ch.getOrCreateChild("1").bindChild("name", name1);
		ch.getOrCreateChild("2").bindChild("mix", mix2);
		router.addChild(ch, false);

		Recorder all = new Recorder(), mixes = new Recorder(), one = new Recorder();
		router.subscribe(all, "*");
		router.subscribe(mixes, "ch.*.mix");
		router.subscribe(one, "ch.2.mix");
		// Subscriptions are drained first, so they are in place before any change.
		drain();

		mix1.set(-3f, this);
		name1.set("Vox", this);
		mix2.set(1f, this);
		drain();
		// "*" matches all three paths, "ch.*.mix" any key at the middle level, and "ch.2.mix" only
		// itself; each list keeps the order of the sets.
		assertEquals(List.of("ch.1.mix@TaskQueue", "ch.1.name@TaskQueue", "ch.2.mix@TaskQueue"), all.seen);
		assertEquals(List.of("ch.1.mix@TaskQueue", "ch.2.mix@TaskQueue"), mixes.seen);
		assertEquals(List.of("ch.2.mix@TaskQueue"), one.seen);
		assertSame(mix1, router.getPropertyByName("ch.1.mix"));

		// The node stays active for "*" when the wildcard route goes; the wildcard hears nothing more.
		router.unsubscribe(mixes, "ch.*.mix");
		drain();
		mix1.set(-4f, this);
		drain();
		assertEquals(2, mixes.seen.size());
		// all sees the fourth change, at index 3, while mixes stays at its two earlier entries.
		assertEquals("ch.1.mix@TaskQueue", all.seen.get(3));
	}

	@Test
	void subtreesAttachedLaterAreFollowedUntilRemoved() throws Exception {
		DataModelNode ch = new DataModelNode("ch");
		router.addChild(ch, false);
		Recorder mixes = new Recorder();
		router.subscribe(mixes, "ch.*.mix");
		drain();
		// Built detached, then attached once, as the tree builders do.
		DataModelNode three = new DataModelNode("3");
		Property<Float> mix = Properties.create(0f);
		three.bindChild("mix", mix);
		// Attaching with true, after the route exists, must bring the new subtree under the
		// subscription.
		ch.addChild(three, true);
		drain();
		mix.set(2f, this);
		drain();
		assertEquals(List.of("ch.3.mix@TaskQueue"), mixes.seen);

		// Binding null takes the property off the node, so later sets no longer reach the
		// subscriber.
		three.bindChild("mix", null);
		drain();
		mix.set(5f, this);
		drain();
		assertEquals(1, mixes.seen.size());
	}

	@Test
	void lazyNodeBuildsOnFirstActivationAndReleasesOnce() throws Exception {
		List<String> calls = new ArrayList<>();
		BatchedNode lazy = new BatchedNode() {
			@Override protected void onBatchStart() { calls.add("build"); }
			@Override protected void onFirstEnter() { calls.add("enter"); }
			@Override protected void onLastExit() { calls.add("exit"); }
		};
		lazy.getConfig().key = "lazy";
		router.addChild(lazy, false);
		Recorder all = new Recorder();
		router.subscribe(all, "*");
		// Subscribing and unsubscribing "*" activate and release the node once; the deactivate(1)
		// after draining must not add a second exit, and onBatchStart is not called on this path.
		router.unsubscribe(all, "*");
		drain();
		lazy.deactivate(1);
		assertEquals(List.of("enter", "exit"), calls);
	}

	@Test
	void eachBindingGetsItsOwnChild() {
		Property<Float> a = Properties.create(1f), b = Properties.create(2f);
		// Children are keyed by array index, "0" and "1", and getBindings keeps that order.
		ContainerNode c = DataModelNode.fromBindings(new Property[] {a, b});
		assertEquals(2, c.getChildren().size());
		assertSame(a, c.getPropertyByName("0"));
		assertSame(b, c.getPropertyByName("1"));
		assertEquals(List.of(a, b), c.getBindings());
	}

	@Test
	void childWithoutKeyIsSkippedAndCreatedChildIsFoundByItsKey() {
		DataModelNode root = new DataModelNode();
		root.addChild(new DataModelNode(), false);
		DataModelNode mix = root.getOrCreateChild("mix");
		assertSame(mix, root.getChild("mix"));
		assertSame(mix, root.getOrCreateChild("mix"));
		// The keyless child still counts in getChildren beside "mix"; the second getOrCreateChild
		// returned the same node instead of adding a third.
		assertEquals(2, root.getChildren().size());
	}

	@Test
	void existingConfigWinsWhenNodeIsAdded() {
		DataModelNode root = new DataModelNode();
		blob.model.ParentNode known = new blob.model.ParentNode();
		known.key = "ch";
		blob.model.Node knownMix = known.createChild("mix");
		// root's config already holds a "ch" node with a "mix" child before the data node of that
		// key is added.
		root.getConfig().addChild(known);

		DataModelNode ch = new DataModelNode("ch");
		ch.bindChild("mix", Properties.create(0f));
		root.addChild(ch, false);
		// Adding ch adopts the config nodes already there rather than keeping its own.
		assertSame(known, ch.getConfig());
		assertSame(knownMix, ch.getChild("mix").getConfig());
	}
}
