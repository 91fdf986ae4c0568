package blob.files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects files and generated entries and writes them as one zip file.
 */
public final class ZipBundle {
	/**
	 * Linked so entries are written in the order added; adding a name again replaces its content
	 * but keeps its first position.
	 */
	private final Map<String, Content> entries = new LinkedHashMap<>();

	/**
	 * Adds the file under its own name.
	 */
	public void add(File file) {
		// The file is read only when writeTo runs, so it must still exist then.
		entries.put(file.getName(), out -> Files.copy(file.toPath(), out));
	}

	public void addEntry(Content content, String name) {
		entries.put(name, content);
	}

	public void writeTo(File dst) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dst))) {
			for (Map.Entry<String, Content> e : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(e.getKey()));
				e.getValue().write(zip);
				// Each entry is closed before the next one opens.
				zip.closeEntry();
			}
		}
	}

	/**
	 * Writes the content of one entry.
	 */
	public interface Content {
		void write(OutputStream out) throws IOException;
	}
}
