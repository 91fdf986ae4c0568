/*
 * Checks that TagParser reads tagged binary objects: containers with an element count end after
 * that many entries without a closing '}', a '$' type shared by all values drops each value's own
 * tag, and keys and strings are decoded as UTF-8. The trailing 'Z' byte after a counted container
 * proves the parser read no further than the count.
 */
package blob.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.io.BitBuffer;
import blob.json.JsonNode;
import org.junit.jupiter.api.Test;

class TagParserTest {

  @Test
  void countedContainersEndAfterTheirCount() throws Exception {
    // The outer object counts three entries, so no '}' follows them. Array "a" shares type 'i' and
    // holds 1, 2, 3 untagged. Array "b" has tagged elements, and 'U' 200 must come back as 200,
    // not -56. Object "c" has no count and ends with '}'.
    BitBuffer in = new BitBuffer(new byte[] {
        '{', '#', 'U', 3,
        'U', 1, 'a', '[', '$', 'i', '#', 'U', 3, 1, 2, 3,
        'U', 1, 'b', '[', '#', 'U', 2, 'i', -1, 'U', (byte) 200,
        'U', 1, 'c', '{', 'U', 1, 'd', 'S', 'U', 2, 'h', 'i', '}',
        'Z'});
    JsonNode node = new TagParser().parseObject(in);
    assertArrayEquals(new int[] {1, 2, 3}, node.getIntArray("a", null));
    assertArrayEquals(new int[] {-1, 200}, node.getIntArray("b", null));
    assertTrue(node.getValue("a").isArray() && node.getValue("b").isArray());
    assertEquals("hi", node.getObject("c").getString("d", null));
    assertEquals('Z', in.readByte());
  }

  @Test
  void countedObjectWithOneValueType() throws Exception {
    // With '$' 'i' and a count of 2, the values 5 and 6 follow their keys with no type byte.
    BitBuffer in = new BitBuffer(new byte[] {'{', '$', 'i', '#', 'U', 2, 'U', 1, 'a', 5, 'U', 1, 'b', 6, 'Z'});
    JsonNode node = new TagParser().parseObject(in);
    assertEquals(5, node.getInt("a", 0));
    assertEquals(6, node.getInt("b", 0));
    assertEquals('Z', in.readByte());
  }

  @Test
  void keysAndStringsAreUtf8() throws Exception {
    // "é" is two bytes in UTF-8, so the length prefix 2 counts bytes, not characters.
    byte[] e = "é".getBytes(java.nio.charset.StandardCharsets.UTF_8);
    BitBuffer in = new BitBuffer(new byte[] {'{', 'U', 2, e[0], e[1], 'S', 'U', 2, e[0], e[1], '}'});
    assertEquals("é", new TagParser().parseObject(in).getString("é", null));
  }
}
