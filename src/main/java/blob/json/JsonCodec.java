package blob.json;

import blob.format.Formatter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

/**
 * Reads and writes JSON text. A value under a key is read into a one-element {@link JsonArray};
 * a JSON array becomes a JsonArray marked with {@link JsonArray#finish()}. Whole numbers become
 * Integer (Long when too large), other numbers Float.
 */
public final class JsonCodec {
	/**
	 * Reads one object. Reading stops at its closing brace, so text after it stays unread.
	 * @param close whether to close the reader afterwards
	 * @throws IOException on malformed text, with its line number
	 */
	public JsonNode read(Reader reader, Json json, boolean close) throws IOException {
		try {
			// A new Reading per call holds the look-ahead, so reads share no state.
			return new Reading(reader).object();
		} finally {
			// The reader is closed even when reading fails.
			if(close)
				reader.close();
		}
	}
	/**
	 * Writes a JsonNode as an object, a JsonArray as an array.
	 */
	public void write(Object node, Writer out, Json json) throws IOException {
		writeValue(node, out, json.formatter, 0);
	}
	private static void writeValue(Object v, Writer out, Formatter f, int depth) throws IOException {
		if(v instanceof JsonNode) {
			out.write('{');
			boolean first = true;
			for(Map.Entry<String, JsonArray> e : (JsonNode)v) {
				if(!first)
					out.write(',');
				first = false;
				f.newLine(out, depth + 1);
				writeString(e.getKey(), out);
				out.write(f.keySeparator());
				final JsonArray ja = e.getValue();
				// Several values are an array even when not marked as one.
				writeValue(ja.isArray() || ja.size() != 1 ? ja : ja.values.get(0), out, f, depth + 1);
			}
			// An empty object is written as {} with no line break inside.
			if(!first)
				f.newLine(out, depth);
			out.write('}');
		} else if(v instanceof JsonArray) {
			out.write('[');
			final JsonArray ja = (JsonArray)v;
			for(int i = 0; i < ja.size(); i++) {
				if(i > 0)
					out.write(',');
				f.newLine(out, depth + 1);
				writeValue(ja.values.get(i), out, f, depth + 1);
			}
			// An empty array is written as [] with no line break inside.
			if(ja.size() > 0)
				f.newLine(out, depth);
			out.write(']');
		} else if(v instanceof String)
			writeString((String)v, out);
		else
			out.write(String.valueOf(v));
	}
	private static void writeString(String s, Writer out) throws IOException {
		out.write('"');
		for(int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			if(c == '"' || c == '\\')
				out.write("\\" + c);
			else if(c == '\n')
				out.write("\\n");
			else if(c == '\r')
				out.write("\\r");
			else if(c == '\t')
				out.write("\\t");
			else if(c < 0x20)
				out.write(String.format("\\u%04x", (int)c));
			else
				out.write(c);
		}
		out.write('"');
	}
	/**
	 * One read: the reader and a look-ahead of one character.
	 */
	private static final class Reading {
		/**
		 * -1 means end of input, so an empty look-ahead needs a value of its own.
		 */
		private static final int NONE = -2;
		final Reader in;
		int ch = NONE;
		int line = 1;
		Reading(Reader in) {
			this.in = in;
		}
		int peek() throws IOException {
			if(ch == NONE)
				ch = in.read();
			return ch;
		}
		int take() throws IOException {
			final int c = peek();
			// Newlines are counted as they are taken, for the line number in error messages.
			if(c == '\n')
				line++;
			ch = NONE;
			return c;
		}
		int skipSpace() throws IOException {
			while(Character.isWhitespace(peek()))
				take();
			return peek();
		}
		void expect(char c) throws IOException {
			if(skipSpace() != c)
				throw error("'" + c + "' expected");
			take();
		}
		/** Takes a ',' and gives true, or takes the closing bracket and gives false. */
		boolean more(char close) throws IOException {
			final int c = skipSpace();
			if(c != ',' && c != close)
				throw error("',' or '" + close + "' expected");
			take();
			return c == ',';
		}
		IOException error(String msg) {
			return new IOException(msg + " at line " + line);
		}
		JsonNode object() throws IOException {
			expect('{');
			final JsonNode node = new JsonNode();
			if(skipSpace() == '}') {
				take();
				return node;
			}
			do {
				if(skipSpace() != '"')
					throw error("Key expected");
				final String key = string();
				expect(':');
				final JsonArray ja;
				// A value in brackets becomes a marked array. Any other value becomes an unmarked
				// one-element array.
				if(skipSpace() == '[')
					ja = array();
				else
					element(ja = new JsonArray());
				node.put(key, ja);
			} while(more('}'));
			return node;
		}
		JsonArray array() throws IOException {
			expect('[');
			final JsonArray ja = new JsonArray();
			// The array is marked even when empty, so [] is written back as [].
			ja.finish();
			if(skipSpace() == ']') {
				take();
				return ja;
			}
			try {
				do
					element(ja);
				while(more(']'));
			} catch(MixedTypeException e) {
				// A mixed-type array is reported like malformed text, with its line.
				throw error(e.getMessage());
			}
			return ja;
		}
		void element(JsonArray ja) throws IOException {
			final int c = skipSpace();
			if(c == '{')
				ja.add(object());
			else if(c == '[')
				ja.add(array());
			else if(c == '"')
				ja.add(string());
			else {
				final StringBuilder sb = new StringBuilder();
				// Takes the run of letters, digits, signs and dots that forms a literal or a
				// number. Any other character ends it.
				while(Character.isLetterOrDigit(peek()) || peek() == '-' || peek() == '+' || peek() == '.')
					sb.append((char)take());
				final String s = sb.toString();
				if(s.equals("true") || s.equals("false"))
					ja.add(s.equals("true"));
				else if(s.equals("null"))
					ja.addValue(null);
				else
					try {
						final long l;
						// Only plain whole numbers become int or long. 1.0 and 1e3 become Float.
						if(!s.matches("-?\\d+"))
							ja.add(Float.parseFloat(s));
						else if((int)(l = Long.parseLong(s)) == l)
							ja.add((int)l);
						else
							ja.add(l);
					} catch(NumberFormatException e) {
						// An empty run means nothing here starts a value, as after a stray comma.
						// A whole number beyond long also ends up here.
						throw error(s.isEmpty() ? "Value expected" : "Bad value '" + s + "'");
					}
			}
		}
		String string() throws IOException {
			// Takes the opening quote that the caller peeked.
			take();
			final StringBuilder sb = new StringBuilder();
			for(int c = take(); c != '"'; c = take()) {
				if(c == -1)
					throw error("Unterminated string");
				if(c == '\\') {
					c = take();
					switch(c) {
					case 'n': c = '\n'; break;
					case 'r': c = '\r'; break;
					case 't': c = '\t'; break;
					case 'b': c = '\b'; break;
					case 'f': c = '\f'; break;
					case 'u':
						final char[] hex = new char[4];
						for(int i = 0; i < 4; i++)
							hex[i] = (char)take();
						try {
							// Four hex digits give one UTF-16 unit, so a surrogate pair needs two
							// escapes.
							c = Integer.parseInt(new String(hex), 16);
						} catch(NumberFormatException e) {
							throw error("Bad escape");
						}
						break;
					case -1:
						throw error("Unterminated string");
					// Any other escaped character stands for itself, as with \", \\ and \/.
					default:
						break;
					}
				}
				sb.append((char)c);
			}
			return sb.toString();
		}
	}
}
