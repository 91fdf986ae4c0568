package blob.scopes;

import blob.core.LibraryEntry;
import blob.json.JsonNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Saved settings, as their settings.json describes them: the name, the time saved in seconds, the place
 * in the show they were saved at, the mixer model they came from (its name as description, and its id) and the
 * ids of the layers they hold.
 */
public final class Scope implements LibraryEntry {
	/** The directory the settings are kept in. */
	final File dir;
	public String name;
	public long modified;
	public int layoutId;
	public String description;
	/** The model of the mixer the settings were saved from. */
	int modelId;
	public final List<Integer> scopeIds = new ArrayList<>();

	Scope(File dir, JsonNode json) {
		this.dir = dir;
		// A missing key falls back: the name to the directory's name, the time to the directory's
		// last change in seconds, the ids to 0, the description to empty and the layers to none.
		name = json.getString("name", dir.getName());
		modified = json.getLong("modified", dir.lastModified() / 1000);
		layoutId = json.getInt("layoutId", 0);
		description = json.getString("description", "");
		modelId = json.getInt("modelId", 0);
		for (int id : json.getIntArray("scopes", new int[0])) scopeIds.add(id);
	}

	JsonNode toJson() {
		int[] ids = new int[scopeIds.size()];
		for (int i = 0; i < ids.length; i++) ids[i] = scopeIds.get(i);
		return new JsonNode().putString("name", name).put("modelId", modelId).put("modified", modified)
			.put("layoutId", layoutId).putString("description", description).putIntArray("scopes", ids);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public long getTimestamp() {
		// Kept in seconds and given in milliseconds, e.g. 1700 s gives 1700000 ms.
		return modified * 1000;
	}

	@Override
	public void setTimestamp(long timestamp) {
		// The part below a second is dropped, e.g. 1700999 ms is kept as 1700 s.
		modified = timestamp / 1000;
	}

	@Override
	public String getUuid() {
		// The directory's name, so a rename gives the settings a new id.
		return dir.getName();
	}
}
