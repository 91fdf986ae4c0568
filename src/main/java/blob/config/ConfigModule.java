package blob.config;

import blob.model.ModelInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** A part of the configuration kept in its own file of the data directory. */
public interface ConfigModule {
	/**
	 * Read and write errors reach the caller as IOException.
	 */
	void load(File file) throws IOException;

	void save(File file) throws IOException;

	int getVersion();

	boolean hasLayouts();

	List<String> getLayoutNames();

	/** The file names this module reads, the current one first. */
	String[] getFileNames();

	/** Removes what was loaded. */
	void clear();

	ModelInfo describe();
}
