/*
 * Tests walks over a data model tree. FilteredWalker, used alone or as built by
 * SettingsBinder.createFilter, lists the paths of leaf properties under a prefix. TreeSearch
 * numbers properties depth first, counting a node's own default property after its children. The
 * constructor builds the shared tree: ch.1 with mix, pan, name and eq.gain, then ch.2.mix and
 * main.lvl.
 */
package blob.traverse;

import static org.junit.jupiter.api.Assertions.*;

import blob.data.Properties;
import blob.datamodel.DataModelNode;
import blob.datamodel.Node;
import blob.json.JsonNode;
import blob.presets.SettingsBinder;
import blob.property.Property;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ParameterListingTest {
	final DataModelNode root = new DataModelNode();

	ParameterListingTest() {
		DataModelNode ch1 = root.getOrCreateChild("ch").getOrCreateChild("1");
		ch1.bindChild("mix", Properties.create(0f));
		// With access type 1, pan is left out of both listings.
		ch1.bindChild("pan", Properties.create(0f)).accessType = 1;
		ch1.bindChild("name", Properties.create(""));
		ch1.getOrCreateChild("eq").bindChild("gain", Properties.create(0f));
		root.getOrCreateChild("ch").getOrCreateChild("2").bindChild("mix", Properties.create(0f));
		root.getOrCreateChild("main").bindChild("lvl", Properties.create(0f));
	}

	static List<String> list(FilteredWalker<Node> walker, Node root) {
		ItemCollector<Node> items = new ItemCollector<>();
		walker.traverse(root, items);
		List<String> paths = new ArrayList<>();
		items.items.forEach(i -> paths.add(i.path));
		return paths;
	}

	@Test
	void listsWritableLeavesUnderPrefix() {
		// Only createFilter is used, so the binder gets null arguments and a null config.
		SettingsBinder binder = new SettingsBinder(null, null, null) {
			@Override
			protected JsonNode buildConfig() {
				return null;
			}
		};
		// Under the prefix "ch.1" paths are relative to it; with no prefix they are full, in the
		// order the children were bound.
		assertEquals(List.of("mix", "name", "eq.gain"), list(binder.createFilter("ch.1"), root));
		assertEquals(List.of("ch.1.mix", "ch.1.name", "ch.1.eq.gain", "ch.2.mix", "main.lvl"),
				list(binder.createFilter(null), root));
	}

	@Test
	void prefixEqualToLeafPathAndAliasesKeepTheirPaths() {
		FilteredWalker<Node> walker = new FilteredWalker<>();
		walker.prefix = "ch.1.mix";
		// A prefix that names a leaf lists that leaf with its full path.
		assertEquals(List.of("ch.1.mix"), list(walker, root));

		DataModelNode out = root.getOrCreateChild("out");
		// Marks out as replacing the key "bus", so the walker resolves the prefix "bus" to it.
		out.getConfig().replaces = "bus";
		out.getOrCreateChild("1").bindChild("out", Properties.create(0f));
		walker = new FilteredWalker<>();
		walker.resolveAliases = true;
		walker.prefix = "bus";
		// Only the alias key at the start is rewritten.
		assertEquals(List.of("1.out"), list(walker, root));
	}

	@Test
	void itemsAreNumberedAndFoundAfterTheirSubtree() {
		Property<Float> own = Properties.create(1f);
		DataModelNode strip = new DataModelNode("strip") {
			@Override
			public <T> Property<T> getDefaultProperty() {
				return (Property<T>) own;
			}
		};
		strip.bindChild("a", Properties.create(0f));
		strip.bindChild("b", Properties.create(0f));
		DataModelNode top = new DataModelNode();
		top.addChild(strip, false);
		top.bindChild("c", Properties.create(0f));

		List<String> order = new ArrayList<>();
		// Numbering is depth first: a is 0, b is 1, then strip's own property is 2 after its
		// children, then c is 3. The search finds no item here and returns null.
		assertNull(TreeSearch.findFirstItem(top, (node, i) -> order.add(i + ":" + node.getKey())));
		assertEquals(List.of("0:a", "1:b", "2:strip", "3:c"), order);
		assertSame(strip.getPropertyByName("a"), TreeSearch.getItemAt(top, 0));
		assertSame(own, TreeSearch.getItemAt(top, 2));
		assertSame(top.getPropertyByName("c"), TreeSearch.getItemAt(top, 3));
		// Index 4 is past the four items, so nothing is returned.
		assertNull(TreeSearch.getItemAt(top, 4));
	}
}
