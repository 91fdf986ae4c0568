/*
 * Checks that an ObservableBundle writes through to the JsonNode it wraps and reports each written
 * or removed key to its callback, in call order. One test fills the bundle with every put variant,
 * reads the values back from both the node and the bundle, then removes four entries and checks
 * the reported keys and what is left.
 */
package blob.util;

import static org.junit.jupiter.api.Assertions.*;

import blob.json.JsonArray;
import blob.json.JsonNode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ObservableBundleTest {
	@Test
	void everyWriteReachesTheNodeAndIsReported() {
		JsonNode node = new JsonNode();
		List<String> keys = new ArrayList<>();
		// The callback records only the key, so the list shows which keys were reported and in
		// what order.
		ObservableBundle bundle = new ObservableBundle(node, (n, key) -> keys.add(key));
		// Each put returns the bundle, so the writes chain; putAll reports the merged node's key
		// "m" like a single put.
		bundle.put("b", true).put("i", 1).put("l", 2L).put("f", 1.5f).putString("s", "x")
				.putObject("o", new JsonNode().put("v", 3)).put("a", new JsonArray().add(4))
				.putIntArray("ia", new int[] {5, 6}).putStringArray("sa", new String[] {"y"})
				.putAll(new JsonNode().put("m", 7));
		assertEquals(Arrays.asList("b", "i", "l", "f", "s", "o", "a", "ia", "sa", "m"), keys);
		assertTrue(node.getBoolean("b", false));
		assertEquals(2L, node.getLong("l", 0));
		assertEquals(1.5f, node.getFloat("f", 0));
		assertEquals("x", node.getString("s", null));
		assertEquals(3, bundle.getObjectPath("o", null).getInt("v", 0));
		assertArrayEquals(new int[] {5, 6}, bundle.getIntArray("ia", null));
		assertArrayEquals(new String[] {"y"}, bundle.getStringArray("sa", null));
		// Ten distinct keys were written, so the wrapped node holds ten entries.
		assertEquals(10, bundle.size());

		// Cleared so the list below holds only the keys reported by removals.
		keys.clear();
		// A remove returns the stored value, or the default when absent, and also reports the key.
		assertEquals(1, bundle.removeInt("i", 0));
		assertTrue(bundle.removeBoolean("b", false));
		assertEquals("x", bundle.removeString("s", null));
		assertEquals(7, bundle.remove("m", 0, Integer.class));
		assertEquals(Arrays.asList("i", "b", "s", "m"), keys);
		assertNull(node.getValue("i"));
		// Ten entries less the four removed leaves six.
		assertEquals(6, node.size());
	}
}
