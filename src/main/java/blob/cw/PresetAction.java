/*
 * Base for actions that, when triggered, load a stored preset of the type returned by
 * getPresetType. The saved path ("fp"), or an older file name ("fn"), is resolved to a library
 * item in onAttach. readState must therefore run before onAttach for a load to find it. trigger
 * hands that item to the subclass's applyPreset. buildMenu lists the presets of that type as
 * nested submenus whose leaf values are relative paths.
 */
package blob.cw;

import blob.app.AppContext;
import blob.menu.Menu;
import blob.library.Folder;
import blob.library.LibraryItem;
import blob.logging.Log;
import blob.json.JsonNode;
import blob.action.Action;
import blob.menu.MenuItem;
import blob.preset.StatusInfo;
import blob.presets.PresetInfo;
import blob.presets.PresetListener;
import blob.presets.PresetStore;

import java.io.IOException;

public abstract class PresetAction extends Action implements PresetListener
{
	/**
	 * Older identifier for the preset, read only when no path is stored.
	 */
	@Deprecated
	private                   String                fileName="";

	private                   String                presetPath="";
	/**
	 * Null until onAttach finds the preset; trigger and getValueText both check for null.
	 */
	private                   LibraryItem<PresetInfo> loadedPreset;

	public PresetAction(String id, AppContext context)
	{
		super(id, context);
	}

	@Override
	public final void onAttach()
	{
		try
		{
			PresetStore store=App.presets().getStore();

			// A stored path takes precedence over the older file name.
			if(!presetPath.isEmpty())
			{
				loadedPreset=store.findPresetByPath(presetPath, getPresetType());
			}
			else if(fileName!=null)
			{
				loadedPreset=store.findPreset(fileName, getPresetType());
			}
		}
		catch(IOException e)
		{
		}

		super.onAttach();
	}

	@Override
	public Menu<MenuItem> buildMenu()
	{
		Menu<MenuItem> menu=super.buildMenu();

		MenuItem root=MenuItem.create("Preset");
		// "fp" is also the key writeState uses for the path, and file entries carry that relative
		// path as their value.
		root.key=("fp");
		menu.add(root);

		try
		{
			Folder tree=App.presets().getStore().listFiltered(getPresetType());
			// Set only when listFiltered returns; on IOException the Preset submenu is added without
			// this flag set.
			root.visible=(true);

			addEntries(tree, root, "");
		}
		catch(IOException e)
		{
		}

		return menu;
	}

	private void addEntries(LibraryItem<PresetInfo> folder, MenuItem menu, String path)
	{
		// Walks the folder tree depth-first, building one submenu per child and passing the joined
		// path down.
		for(LibraryItem<PresetInfo> node : folder.getChildren())
		{
			// File names are joined with '/', e.g. a preset "Warm.json" in folder "Keys" gives "Keys/Warm.json".
			String           nodePath=path.isEmpty() ? node.file.getName() : path + '/' + node.file.getName();
			MenuItem submenu=MenuItem.create(node.getName());
			submenu.type=1;
			submenu.visible=(true);

			// Folders become submenus keyed "fp" with no value; files get their path as value.
			if(node.isFolder())
			{
				addEntries(node, submenu, nodePath);
				submenu.key=("fp");
				menu.add(submenu);
			}
			else
			{
				submenu.value =nodePath;
				menu.add(submenu);
			}
		}
	}

	@Override
	public final String getLabel()
	{
		return "Load";
	}

	@Override
	public final String getDescription()
	{
		// Two lines: "Load" and the preset's name, which is empty when none is loaded.
		return "Load\n"+getValueText();
	}

	@Override
	public final String getValueText()
	{
		if(loadedPreset==null)
			return "";

		return loadedPreset.getName();
	}

	@Override
	public final float getDefaultValue()
	{
		return 0.0f;
	}

	@Override
	public final boolean isActive()
	{
		return false;
	}

	@Override
	public void writeState(JsonNode node)
	{
		node.putString("fp", presetPath);

		// A preset known only by the older file name keeps it for the next read.
		if(presetPath.isEmpty()&&!fileName.isEmpty())
			node.putString("fn", fileName);
	}

	@Override
	public void readState(JsonNode node, boolean clean)
	{
		// fileName is overwritten only when no path was stored; otherwise it keeps its previous
		// value and is not used by onAttach.
		presetPath=node.getString("fp", "");

		//obsolete
		if(presetPath.isEmpty())
			fileName=node.getString("fn", "");
	}

	protected abstract String getPresetType();

	protected abstract void applyPreset(LibraryItem<PresetInfo> preset) throws IOException;

	@Override
	public final boolean trigger(boolean active, Object id)
	{
		// With no preset resolved, triggering does nothing.
		if(loadedPreset==null)
			return false;

		try
		{
			applyPreset(loadedPreset);
		}
		catch(IOException e)
		{
			// Load errors are logged, not thrown, and trigger returns false on every path.
			Log.error("PresetAction", e.getMessage());
		}

		return false;
	}

	@Override
	public final void onPress(Object source)
	{

	}

	@Override
	public final void onIndex(int index)
	{

	}

	@Override
	public final void onValue(float unit, Object source)
	{

	}

	@Override
	public final void onChanged()
	{

	}

	@Override
	public final void onAdded(StatusInfo info)
	{

	}

	@Override
	public final void onRemoved(StatusInfo info)
	{

	}

	@Override
	public final void onScopeChanged(int scope)
	{

	}
}
