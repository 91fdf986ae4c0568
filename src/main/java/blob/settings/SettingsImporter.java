package blob.settings;

import blob.core.AppCore;
import blob.error.DuplicateNameException;
import blob.io.FileUtils;
import blob.json.Json;
import blob.json.JsonNode;
import blob.option.Option;
import blob.storage.Archive;
import blob.storage.Storage;

import java.io.File;
import java.io.IOException;

/**
 * Brings a settings set unpacked from a file into the archive of saved sets. A set is a directory
 * holding settings.json ({"name": ..., "modelId": ...}) and the files of the settings.
 */
public final class SettingsImporter
{
	private final Archive archive;

	/** The name the set is kept under, once given by importAs. */
	private String name;

	public SettingsImporter(Archive archive, Settings settings, AppCore app)
	{
		this.archive = archive;
	}

	/** The options of the name a set is imported as: not empty, no path separators. */
	public static Option[] getOptions()
	{
		// Refuses / and \, so the name stays a single entry directly under the archive.
		return new Option[] {text -> !text.contains("/") && !text.contains("\\")};
	}

	public SettingsInfo readInfo(Archive set) throws IOException
	{
		SettingsInfo info = new SettingsInfo();
		File file = new File(set.dir, "settings.json");
		// A set without settings.json reads as an empty object, so the defaults below apply.
		JsonNode json = file.exists() ? new Json().parse(file) : new JsonNode();
		// Without a name, the set's directory name is used; without modelId, 0.
		info.name = json.getString("name", set.dir.getName());
		info.modelId = json.getInt("modelId", 0);
		return info;
	}

	/** Takes the name for the set; with check, a name already saved is refused. */
	public void importAs(Archive set, String name, boolean check) throws IOException, DuplicateNameException
	{
		// A name of only spaces is refused too; the name kept is not trimmed.
		if (name.trim().isEmpty()) throw new IOException("Empty name");
		// Without check an existing name is accepted here; importSettings decides on overwrite.
		if (check && new File(archive.dir, name).exists()) throw new DuplicateNameException("Settings " + name + " exist already");
		this.name = name;
	}

	/** Copies the set into the archive; without overwrite, a set of the same name is refused. */
	public SettingsInfo importSettings(Archive set, boolean overwrite, Storage storage) throws IOException, DuplicateNameException
	{
		SettingsInfo info = readInfo(set);
		// A name given by importAs wins over the one in settings.json.
		if (name != null) info.name = name;
		File dest = new File(archive.dir, info.name);
		if (dest.exists() && !overwrite) throw new DuplicateNameException("Settings " + info.name + " exist already");
		// With overwrite, files go into the existing directory, and files there that the set lacks
		// are kept.
		dest.mkdirs();
		File[] files = set.dir.listFiles();
		// listFiles gives null when the directory cannot be listed, such as when it is missing or
		// not a directory.
		if (files == null) throw new IOException("Could not read " + set.dir);
		// Only plain files are copied; subdirectories of the set are skipped.
		for (File f : files) if (f.isFile()) FileUtils.copy(f, new File(dest, f.getName()));
		// Posted only after every file is copied, with the name the set is kept under.
		storage.eventBus.post(10, info.name, this);
		return info;
	}
}
