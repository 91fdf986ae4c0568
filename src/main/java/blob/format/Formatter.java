package blob.format;

import java.io.IOException;
import java.io.Writer;

/**
 * Lays out written JSON. This one writes it compact, without any whitespace.
 */
public class Formatter {
	/**
	 * Called after an opening bracket, between entries and before a closing bracket.
	 * @param depth the nesting depth of the text that follows
	 */
	public void newLine(Writer out, int depth) throws IOException {
	}
	/**
	 * @return the text between a key and its value
	 */
	public String keySeparator() {
		// No space after the colon, so a pair is written as "a":1.
		return ":";
	}
}
