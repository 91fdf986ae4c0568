package blob.format;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes JSON readable: one entry per line, indented with one tab per depth.
 */
public class DefaultFormatter extends Formatter {
	@Override
	public void newLine(Writer out, int depth) throws IOException {
		// Depth 0 starts the line at the margin; depth 2 adds two tabs.
		out.write('\n');
		for(int i = 0; i < depth; i++)
			out.write('\t');
	}
	@Override
	public String keySeparator() {
		return ": ";
	}
}
