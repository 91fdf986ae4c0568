/*
 * Reads a typed binary JSON-like format byte by byte, starting from a marker that picks an object
 * or an array. The object and array loops read entries until a closing marker or until a count
 * given after '#' runs out, and '$' fixes one type for the values that follow. Each value goes
 * through parseValue, which recurses into the loops for nested containers. Lengths and counts use
 * readNumber, where a leading type byte chooses how many bytes form the number.
 */
package blob.util;

import blob.io.BitBuffer;
import blob.io.ByteInput;
import blob.json.JsonArray;
import blob.json.JsonException;
import blob.json.JsonNode;
import java.nio.charset.StandardCharsets;

/**
 * Parses binary JSON objects and arrays out of a {@link ByteInput}.
 */
public final class TagParser {

  /**
   * The result is a JsonNode for '{' and a JsonArray for '[', so callers must check the type.
   */
  public final Object parse(ByteInput reader) throws JsonException {
    byte tag = reader.readByte();
    if (tag == '{') {
      JsonNode node = new JsonNode();
      parseObjectBody(node, reader);
      return node;
    } else if (tag == '[') {
      JsonArray arr = new JsonArray();
      parseArrayBody(arr, reader);
      return arr;
    }
    throw new JsonException();
  }

  public final JsonNode parseObject(ByteInput reader) throws JsonException {

    final byte tag = reader.readByte();
    if (tag != '{') {
      throw new JsonException();
    }

    JsonNode node = new JsonNode();
    parseObjectBody(node, reader);

    return node;
  }

  private void parseObjectBody(JsonNode node, ByteInput reader) throws JsonException {

    // A negative size means no '#' count has been read, so the object ends with '}'.
    int arraySize = -1;
    // Zero means each value carries its own type byte.
    byte arrayType = 0;

    byte b;
    while (arraySize != 0) {
      b = reader.readByte();
      if (b == '#') {
        // count of the key/value pairs that follow; a counted object has no closing '}'
        arraySize = readCount(reader);
        continue;
      } else if (b == '$') {
        arrayType = reader.readByte();
        continue;
      } else if (b == '}') {
        break;
      }

      // The key has no 'S' marker: the byte just read is the number tag, so 'U' followed by 5
      // gives a five-byte key.
      final int length = readNumber(reader, b);
      if (length < 0) {
        throw new JsonException("Negative key length: " + length);
      }
      String key = reader.readString(length, StandardCharsets.UTF_8);

      byte valueType = (arrayType == 0) ? reader.readByte() : arrayType;

      JsonArray array = new JsonArray();
      parseValue(array, reader, valueType);
      // Values of type 'N', 'Z', an unknown type or an empty array add nothing, so their key is
      // left out of the object.
      if (!array.values.isEmpty()) {
        node.put(key, array);
      }
      // Only a counted object counts down; an uncounted one stays at -1 and loops until '}'.
      if (arraySize > 0) {
        arraySize--;
      }
    }
  }

  private void parseValue(JsonArray array, ByteInput reader, byte valueType) throws JsonException {
    switch (valueType) {
      case 'C':
        // 'C' reads exactly one byte as a one-character ASCII string.
        array.add(reader.readString(1, StandardCharsets.US_ASCII));
        return;
      case 'D': {
        // doubles are stored with float precision
        array.add((float) Double.longBitsToDouble(BitBuffer.ByteOrderReader.readLong(reader)));
        return;
      }
      case 'F': {
        array.add(false);
        return;
      }
      case 'H':
        // Type 'H' is rejected instead of read.
        throw new JsonException();
      case 'I':
      case 'L':
      case 'U':
      case 'i':
      case 'l': {
        // All integer types share readNumber, so 'L' keeps only the low 32 bits: 0x100000001
        // becomes 1.
        array.add(readNumber(reader, valueType));
        return;
      }
      // Adds nothing, so the enclosing object drops the key.
      case 'N':
        return;
      case 'S':
        array.add(readString(reader));
        return;
      case 'T': {
        array.add(true);
        return;
      }
      case 'Z':
        return;
      case '[':
        // An array value fills the array passed in rather than a new one, so its elements become
        // the key's value directly.
        parseArrayBody(array, reader);
        return;
      case 'd': {
        array.add(Float.intBitsToFloat(BitBuffer.ByteOrderReader.readInt(reader)));
        return;
      }
      case '{': {
        JsonNode node = new JsonNode();
        parseObjectBody(node, reader);
        array.add(node);
        return;
      }
      // Unknown types read no bytes and add nothing.
      default:
        return;
    }
  }

  private void parseArrayBody(JsonArray array, ByteInput reader) throws JsonException {

    // A negative size means no '#' count has been read, so the array ends with ']'.
    int arraySize = -1;
    byte arrayType = 0;

    while (arraySize != 0) {
      // After '$' and '#' the values carry no type byte of their own.
      final byte b = (arraySize > 0 && arrayType != 0) ? arrayType : reader.readByte();

      if (b == '#') {
        // count of the values that follow; a counted array has no closing ']'
        arraySize = readCount(reader);
        continue;
      } else if (b == '$') {
        arrayType = reader.readByte();
        continue;
      } else if (b == ']') {
        break;
      } else if (b == '[') {
        JsonArray subArray = new JsonArray();
        parseArrayBody(subArray, reader);
        array.add(subArray);
      } else {
        byte valueType = (arrayType == 0) ? b : arrayType;
        parseValue(array, reader, valueType);
      }
      if (arraySize > 0) {
        arraySize--;
      }
    }
    // Counted or closed by ']', the values were written as an array.
    array.finish();
  }

  private static String readString(ByteInput reader) throws JsonException {
    int count = readCount(reader);
    // A zero count returns without reading any bytes.
    if (count == 0) return "";
    return reader.readString(count, StandardCharsets.UTF_8);
  }

  private static int readCount(ByteInput reader) throws JsonException {
    byte val = reader.readByte();
    int count = readNumber(reader, val);
    // For example 'i' followed by byte 0xFF reads -1 and is rejected here.
    if (count < 0) {
      throw new JsonException("Negative count: " + count);
    }
    return count;
  }

  private static int readNumber(ByteInput reader, byte tag) throws JsonException {
    switch (tag) {
      case 'U':
        // Masking makes 'U' range 0 to 255 while 'i' keeps the sign, so byte 0xC8 reads 200 under
        // 'U' and -56 under 'i'.
        return reader.readByte() & 0xFF;
      case 'i':
        return reader.readByte();
      case 'I':
        return BitBuffer.ByteOrderReader.readShort(reader);
      case 'l':
        return BitBuffer.ByteOrderReader.readInt(reader);
      case 'L':
        // The cast keeps only the low 32 bits of the long.
        return (int) BitBuffer.ByteOrderReader.readLong(reader);
    }
    throw new JsonException("Expected number, got tag: " + tag);
  }
}
