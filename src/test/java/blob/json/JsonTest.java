/*
 * Tests the JSON layer: parsing text into nodes, filling objects from them through @Exposed fields
 * or bean accessors, encoding objects back, value conversions, typed arrays, and building nodes
 * from older object trees. Round trips are checked by node equality, and failures by their
 * exception types.
 */
package blob.json;

import static org.junit.jupiter.api.Assertions.*;

import blob.annotation.Exposed;
import blob.devson.AbstractObject;
import blob.devson.DevsonArray;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class JsonTest {
	enum Mode { A, B }

	public static class Child {
		@Exposed public int v;
	}

	public static class Settings {
		@Exposed public String name;
		/**
		 * Stored under the key "n", not under the field name.
		 */
		@Exposed(name = "n") public int count;
		@Exposed public float gain;
		@Exposed public boolean on;
		@Exposed public String[] tags;
		@Exposed public List<Integer> list;
		@Exposed public Child child;
		@Exposed public Mode mode;
		/**
		 * Not exposed, so encoding leaves it out; otherwise back would not equal node.
		 */
		public int notExposed = 5;
	}

	/** A bean with a private field: read through its getter, filled through its setter. */
	public static class Bean {
		private List<Long> ids;
		public List<Long> getIds() { return ids; }
		public void setIds(List<Long> ids) { this.ids = ids; }
	}

	static class NumList<T extends Number> extends ArrayList<T> { }

	@Test
	void parsePopulateAndSerializeBack() throws Exception {
		// The Java escapes leave the JSON text "a \"q\"\n", which parses to the string a "q"
		// followed by a newline.
		String text = "{\"name\": \"a \\\"q\\\"\\n\", \"n\": 3, \"gain\": 1.5, \"on\": true, \"tags\": [\"x\"],"
				+ " \"list\": [1, 2], \"child\": {\"v\": 7}, \"mode\": \"B\"}";
		Json json = new Json();
		JsonNode node = json.parse(text);
		Settings s = Serializer.populate(new Settings(), node, false);
		assertEquals("a \"q\"\n", s.name);
		assertEquals(3, s.count);
		assertEquals(1.5f, s.gain);
		assertTrue(s.on);
		assertArrayEquals(new String[] {"x"}, s.tags);
		assertEquals(Arrays.asList(1, 2), s.list);
		assertEquals(7, s.child.v);
		assertEquals(Mode.B, s.mode);

		JsonNode back = Encoder.encode(s, false);
		assertEquals(node, back);
		JsonNode again = json.parse(json.serialize(back));
		assertEquals(node, again);
		assertTrue(again.getValue("tags").isArray());
		assertFalse(again.getValue("n").isArray());
	}

	@Test
	void malformedTextAndMissingRequiredValueFail() throws Exception {
		Json json = new Json();
		// Each case uses its own text as the failure message; a top-level array and an unquoted
		// key are rejected too.
		for (String bad : new String[] {"{\"a\":}", "{\"a\":1", "{\"a\":[1,\"x\"]}", "{\"a\":\"open", "[1]", "{a:1}"})
			assertThrows(IOException.class, () -> json.parse(bad), bad);
		// Reading stops after the object, as for a JSON object inside a longer frame.
		StringReader r = new StringReader("{\"a\":[]}]");
		assertEquals(0, json.parse(r).getValue("a").size());
		class Req { @Exposed(required = true) public int id; }
		// A missing required field fails with JsonException, not with the IOException of bad text.
		assertThrows(JsonException.class, () -> Serializer.populate(new Req(), json.parse("{}"), false));
	}

	@Test
	void conversionsAndBeans() throws Exception {
		assertEquals(3, TypeUtils.convert(3, int.class));
		assertEquals(3L, TypeUtils.convert(3, long.class));
		assertEquals("3", TypeUtils.convert(3, String.class));
		// 4294967297 is 2^32 + 1; converting it to int keeps the low 32 bits, giving 1.
		assertEquals(1, TypeUtils.convert(4294967297L, int.class));
		assertEquals(3, TypeUtils.convert(3.9f, int.class));
		assertEquals(1.5, TypeUtils.convert(1.5f, double.class));
		// A string is not parsed as a number; the conversion throws ClassCastException.
		assertThrows(ClassCastException.class, () -> TypeUtils.convert("x", int.class));
		assertArrayEquals(new Class<?>[] {Number.class}, TypeUtils.getTypeArguments(NumList.class));

		Bean bean = new Bean();
		// 5000000000 is beyond the int range, so the round trip shows that the ids stay longs.
		bean.setIds(Arrays.asList(1L, 5000000000L));
		JsonNode node = new Json().parse(Encoder.toJson(bean, true));
		Bean copy = Serializer.populate(new Bean(), node, true);
		assertEquals(bean.getIds(), copy.getIds());

		class Hidden { @Exposed private int id; @Exposed public java.util.Map<String, Integer> m; }
		Hidden h = Serializer.populate(new Hidden(), new Json().parse("{\"id\": 4, \"m\": []}"), true);
		assertEquals(4, h.id);
		assertTrue(h.m.isEmpty());
	}

	@Test
	void arraysHoldOneTypeAndLegacyTreesFallBackToText() {
		JsonArray numbers = new JsonArray().add(1).add(2L).add(2.5f);
		// 2.5 is truncated to 2 when read as an int.
		assertArrayEquals(new int[] {1, 2, 2}, numbers.getIntArray());
		assertThrows(MixedTypeException.class, () -> numbers.add("x"));
		// Numbers of any width share one array, but a string after numbers or a number after a
		// boolean throws.
		assertThrows(MixedTypeException.class, () -> new JsonArray().add(true).add(1));

		AbstractObject root = new AbstractObject() { };
		DevsonArray nums = new DevsonArray(), mixed = new DevsonArray(), child = new DevsonArray();
		nums.values.addAll(Arrays.asList("1", "2.5", null));
		mixed.values.addAll(Arrays.asList("true", "1", "abc"));
		AbstractObject inner = new AbstractObject() { };
		child.objects.add(inner);
		inner.entries.put("v", nums);
		root.entries.put("nums", nums);
		root.entries.put("mixed", mixed);
		root.entries.put("child", child);
		JsonNode node = Json.buildObject(root);
		// "1" becomes an integer and "2.5" a float, and the null is dropped.
		assertEquals(Arrays.asList(1, 2.5f), node.getValue("nums").values);
		// Values that share no type fall back to strings.
		assertArrayEquals(new String[] {"true", "1", "abc"}, node.getStringArray("mixed", null));
		// nums is also inner's "v", so its second value reads as 2.5.
		assertEquals(2.5f, node.getObject("child").getValue("v").get(1, 0f, Float.class));
	}
}
