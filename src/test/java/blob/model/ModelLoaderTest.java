/*
 * Loads the "testdesk" description through ModelLoader and checks the resulting node tree: labels,
 * child counts, template expansion in which every key shares one set of child nodes, value types,
 * categories, visibility and read-only model references. A name with no description must fail with
 * FileNotFoundException.
 */
package blob.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import org.junit.jupiter.api.Test;

class ModelLoaderTest {

	@Test
	void buildsTreeWithTemplateAndKeyExpansion() throws Exception {
		// load takes a supplier of the description's name.
		Node root = new ModelLoader().load(() -> "testdesk");

		Node ch = root.findByPath("ch");
		assertEquals("Channels", ch.getLabel());
		// The ch template expands to three keys; ch.4 does not exist.
		assertEquals(3, ch.getChildren().size());
		Node mix = root.findByPath("ch.2.mix");
		assertEquals("Fader", mix.getLabel());
		assertEquals(1, mix.valueType);
		assertTrue(mix.isLeaf());
		assertEquals("Name", root.findByPath("ch.3.name").getLabel());
		// Every key shares the template's children, which take the first key as parent.
		assertSame(root.findByPath("ch.1.mix"), mix);
		assertEquals(3, mix.getCategory());
		assertEquals("Left", root.findByPath("main.L").getLabel());
		assertNotNull(root.findByPath("main.R.lvl"));
		// main has children, yet none of them counts as visible.
		assertFalse(root.findByPath("main").hasVisibleChildren());
		assertTrue(ch.hasVisibleChildren());

		Node serial = root.findByPath("serial");
		assertTrue(serial.isReadOnly());
		assertFalse(serial.isProperty());
		// serial is read-only, not a property, and refers to model "unit" with ids 4 and 5.
		assertEquals("unit", serial.modelRef.name);
		assertArrayEquals(new int[] {4, 5}, serial.modelRef.modelIds);
		assertNull(root.findByPath("ch.4"));
	}

	@Test
	void missingDescriptionFails() {
		assertThrows(FileNotFoundException.class, () -> new ModelLoader().load(() -> "nosuchdesk"));
	}
}
