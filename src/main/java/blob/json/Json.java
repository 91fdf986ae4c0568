package blob.json;

import blob.devson.AbstractDevsonEntry;
import blob.devson.AbstractObject;
import blob.devson.DevsonArray;
import blob.format.DefaultFormatter;
import blob.format.Formatter;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A class for reading and creating json
 * Files are read and written as UTF-8
 */
public final class Json {
	JsonState state = new JsonState();
	public JsonCodec parser = new JsonCodec();
	public Formatter formatter = new DefaultFormatter();
	/**
	 * Writes given node to given file
	 * @param node the node to write
	 * @param file the file to write to
	 */
	public void write(JsonNode node, File file) throws IOException {
		if (node == null)
			throw new IOException("Devson property is null");
		// An existing file is overwritten, not appended, since the stream opens with append false.
		if (!file.exists() && !file.createNewFile())
			throw new IOException("Could not create file: " + file.getName());
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8))) {
			parser.write(node, bw, this);
		}
	}
	/**
	 * Creates a json encoded string from given node
	 * @param node the node to encode
	 * @return the string
	 */
	public String serialize(JsonNode node) {
		try (Writer sw = new StringWriter()) {
			parser.write(node, sw, this);
			// Flushed before toString so all buffered output is in the string.
			sw.flush();
			return sw.toString();
		} catch (IOException e) {
			//this shouldn't happen with a string writer
			return null;
		}
	}
	/**
	 * Reads a node represented by a string
	 * @param string the string to read from
	 * @return the node
	 */
	public JsonNode parse(String string) throws IOException {
		return this.parse(new StringReader(string));
	}
	/**
	 * Reads a node from given file
	 * @param file the file to read from
	 * @return the node
	 */
	public JsonNode parse(File file) throws IOException {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			return this.parse(br);
		}
	}
	/**
	 * Reads a node from given reader
	 * @param reader the reader to read from
	 * @return the node
	 */
	public JsonNode parse(Reader reader) throws IOException {
		return parser.read(reader, this, true);
	}
	/**
	 * Creates a {@link JsonNode} from a {@link AbstractObject}.
	 */
	public static JsonNode buildObject(AbstractObject used) {
		// Entries that are neither objects nor arrays are left out of the result.
		JsonNode jobj = new JsonNode();
		for (Map.Entry<String, AbstractDevsonEntry> e : used.entries.entrySet()) {
			final String key = e.getKey();
			final AbstractDevsonEntry value = e.getValue();
			if (value instanceof AbstractObject)
				jobj.putObject(key, buildObject((AbstractObject) value));
			else if (value instanceof DevsonArray)
				jobj.put(key, buildArray((DevsonArray) value));
		}
		return jobj;
	}
	/**
	 * Creates a {@link JsonArray} from a {@link DevsonArray}.
	 */
	private static JsonArray buildArray(DevsonArray array) {
		JsonArray ja = new JsonArray();
		// Objects are added before plain values, so in a mixed array all objects come first.
		for (AbstractObject entry : array.objects)
			ja.add(buildObject(entry));
		for (String value : array.values) {
			if(value == null)
				continue;
			try {
				// Each value tries int, then float, then boolean, then string: "3" becomes 3,
				// "3.5" becomes 3.5f, "true" becomes true and "abc" stays a string. A
				// MixedTypeException from add moves on to the next type.
				ja.add(Integer.parseInt(value));
			} catch (NumberFormatException | MixedTypeException e) {
				try {
					ja.add(Float.parseFloat(value));
				} catch (NumberFormatException | MixedTypeException e2) {
					// Only exact lowercase "true" or "false" count, since parseBoolean would turn
					// any other text into false.
					if ("true".equals(value) || "false".equals(value)) {
						try {
							ja.add(Boolean.parseBoolean(value));
							continue;
						} catch (NumberFormatException | MixedTypeException e4) {
						}
					}
					try {
						ja.add(value);
					} catch (MixedTypeException e5) {
						//String and an object cannot be mixed in an array
						//in this case every object is converted to a string
						List<String> s = new ArrayList<String>();
						// Earlier numbers, booleans and objects are all rewritten as their
						// toString text.
						for (Object existing : ja.values)
							s.add(existing.toString());
						ja.clear();
						for (String str : s)
							ja.add(str);
						ja.add(value);
					}
				}
			}
		}
		return ja;
	}
}
