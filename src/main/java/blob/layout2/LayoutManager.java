/*
 * Owns the application's layouts, the channel-strip presets with their views, and the themes, and
 * reads and writes them all as one JSON file. load resets the skin styles and all state, then
 * rebuilds presets, themes and layouts. It then migrates old item placements and drops unused
 * presets, and saves the file again only if something changed. Theme components are mirrored into
 * the current skin's style list, so removing a theme must also remove them there. findItem
 * searches layouts before preset views, and enforceExclusive keeps behaviors 1 and 2 on a single
 * layout.
 */
package blob.layout2;

import blob.app.Application;
import blob.config.ConfigModule;
import blob.error.ConfigException;
import blob.io.JsonFiles;
import blob.item.Item;
import blob.item.ItemContainer;
import blob.itemtypes.GroupItem;
import blob.json.Encoder;
import blob.json.Json;
import blob.json.JsonArray;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.json.Serializer;
import blob.model.ModelInfo;
import blob.layout3.DefaultLayout;
import blob.layout3.Preset;
import blob.registry.ItemRegistry;
import blob.registry.RegistryEntry;
import blob.skin.Skin;
import blob.tools.ToolHandle;
import blob.tools.ToolLauncher;
import blob.common.Lists;
import blob.util.Ids;
import blob.view.PresetView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LayoutManager implements ConfigModule, ItemRegistry
{
	public final List<Layout> layouts=new ArrayList<>();
	/**
	 * Presets keyed by their uuid.
	 */
	public final Map<String, Preset> chStripSettings=new HashMap<>();
	/**
	 * Views of the chStripSettings entries, under the same keys. <br>
	 * Kept in step by {@link #addSettings(Preset)}
	 * and {@link #removeSettings(Preset)}.
	 */
	public final Map<String, PresetView> views=new HashMap<>();
	public final List<Theme> themes=new ArrayList<>();

	private final LayoutFactory factory;
	private final DefaultLayout context;
	/**
	 * Package-visible so LayoutFactory can hand it to the tool builders.
	 */
	final Application env;

	public LayoutManager(Application env, DefaultLayout context)
	{
		this.env=env;
		this.context=context;

		factory=new LayoutFactory(this);
	}

	// clipboard
	public final void setClipboard(List<Item> items)
	{env.getStore().put("layout", items);}
	/**
	 * The cast is unchecked; it returns the list setClipboard stored under the same "layout" key.
	 */
	public final List<Item> getClipboard()
	{return (List<Item>) env.getStore().get("layout");}

	// theme
	public final void removeTheme(Theme o)
	{
		themes.remove(o);
		Skin.CURRENT.styles.components.removeAll(o.components);
	}

	// settings
	public final void addSettings(Preset preset)
	{
		// A fresh uuid is assigned even if the preset already had one, so adding the same preset
		// twice gives two entries for it.
		preset.uuid=Ids.newId();
		chStripSettings.put(preset.uuid, preset);
		views.put(preset.uuid, new PresetView(preset.settings, env));
	}
	public final void removeSettings(Preset o)
	{
		chStripSettings.remove(o.uuid);
		views.remove(o.uuid);
	}

	// layout
	public final Layout duplicateLayout(Layout from)
	{
		Layout dupe=new Layout(this, Ids.newId(), from.config.name+"-copy");
		// The copy is made by serializing the source and loading that JSON into the new layout.
		dupe.load(from.toJson(), env);

		// Behavior is reset to 0 so the copy does not also claim a mixer, startup or channel
		// override.
		dupe.config.behavior=0;
		dupe.rebuild();

		addLayout(dupe);
		return dupe;
	}

	public final int addLayout(Layout layout)
	{
		layouts.add(layout);
		// Returns the index of the new layout, which is always the last one.
		return layouts.size()-1;
	}
	public final void removeLayout(Layout o)
	{
		layouts.remove(o);
	}

	@Override
	public final void load(File file) throws IOException
	{
		// Styles and state are reset before reading, so nothing from a previously loaded file
		// survives.
		Skin.CURRENT.styles.reset();
		clearAll();
		// An empty file starts with the first tool layout instead of being parsed.
		if(file.length()==0L)
		{
			createTool(0);
			return;
		}

		// Files that use "label" have it renamed to "name" while reading.
		JsonNode json=JsonFiles.read(file, ".layouts", node -> JsonFiles.renameKey(node, "label", "name"));
		int version=json.getInt("modelVersion", 0);
		try
		{
			JsonNode[] presets=json.getObjectArray("chStripSettings", new JsonNode[0]);
			for(JsonNode p : presets)
			{
				Preset preset=new Preset(context);
				Serializer.populate(preset, p, false);
				// Presets without a uuid are skipped, since both maps are keyed by it.
				if(preset.uuid!=null)
				{
					// Presets from a modelVersion 1 file are marked as old format; save always
					// writes 2.
					if(version==1)
						preset.settings.newFormat=false;
					chStripSettings.put(preset.uuid, preset);
					views.put(preset.uuid, new PresetView(preset.settings, env));
				}
			}

			List components=Skin.CURRENT.styles.components;
			// Clearing the skin's component list here leaves it holding only the components of the
			// loaded themes.
			components.clear();
			themes.clear();
			for(JsonNode t : json.getObjectArray("themes", new JsonNode[0]))
			{
				Theme theme=new Theme();
				theme.load(t);
				components.addAll(theme.components);
				themes.add(theme);
			}

			boolean mod=false;
			Set<String> ids=new HashSet<>();
			for(JsonNode l : json.getObjectArray("layouts", new JsonNode[0]))
			{
				String id=l.getString("id", null);
				String name=l.getString("name", "");
				int tid=l.getInt("tid", -1);
				// Entries without an id are dropped.
				if(id==null)
					continue;

				// Tool layouts are rebuilt from their type and then take the stored id and config;
				// their items come from the tool, not from the file.
				if(tid!=-1)
				{
					Layout layout=factory.createLayout(tid);
					layout.id=id;
					Serializer.populate(layout.config, l, false);
					addLayout(layout);
				}
				else
				{
					Layout layout=factory.newLayout(name);
					layout.id=id;
					// fixed ids map to a behavior
					if("mixer".equals(id))
					{
						layout.config.behavior=1;
						// mod marks the file as needing a save after loading.
						mod=true;
					}
					else if("startup".equals(id))
					{
						layout.config.behavior=2;
						mod=true;
					}
					layout.load(l, env);
					// Only user layouts are checked for duplicates; a repeated id is replaced with
					// a fresh one, while the first layout with it keeps it.
					if(!ids.add(layout.id))
						layout.id=Ids.newId();
					addLayout(layout);
				}
			}

			// A JsonException from fillPlacements ends the load without saving, leaving the
			// layouts already added in place.
			try
			{
				// The non-short-circuit | makes fillPlacements run even when mod is already true.
				boolean changed=mod|fillPlacements();
				// Pruning is only attempted when the file had more than 30 presets.
				if(presets.length>30)
					changed|=pruneSettings();
				if(changed)
					save(file);
				return;
			}
			catch(JsonException er)
			{
				return;
			}
		}
		catch(NullPointerException|IOException er)
		{
			// Partial state is discarded before the failure is reported.
			clearAll();
			er.printStackTrace();
			throw new ConfigException("Could not load config");
		}
		catch(JsonException er)
		{
			clearAll();
			throw new ConfigException("Could not load config: "+er.getMessage());
		}
	}

	public final ToolHandle createTool(int id)
	{
		// Removes every tool layout before launching the new one.
		Lists.removeIf(layouts, layout -> layout.config.hasTid());

		return new ToolLauncher(this).open(id);
	}

	private boolean pruneSettings()
	{
		// Removes presets that no item in any layout refers to, and reports whether any were
		// removed.
		Set<String> used=new HashSet<>();
		for(Layout l : layouts) // collect used settings
		{
			// Items from both orientation views are scanned, since either may reference a preset.
			List<Item> items=new ArrayList<>(l.horizontalView.getItems());
			items.addAll(l.verticalView.getItems());

			for(Item i : items)
				collectSettingKeys(i, used);
		}

		// now cleanup
		boolean mod=false;
		for(Iterator<String> keyIter=chStripSettings.keySet().iterator(); keyIter.hasNext();)
		{
			String key=keyIter.next();
			if(!used.contains(key))
			{
				mod=true;
				keyIter.remove();
			}
		}

		return mod;
	}

	private void collectSettingKeys(Item item, Set<String> used)
	{
		// Group items carry no key of their own here; their children are walked recursively, so
		// nested groups are covered.
		if(!(item instanceof GroupItem))
		{
			String key=item.getProperties().getString("chStripSetting", null);
			if(key != null)
				used.add(key);
		}
		else
		{
			GroupItem group=(GroupItem) item;
			for(Item i : group.children)
				collectSettingKeys(i, used);
		}
	}

	// fills item positions and sizes from the per-orientation values
	private boolean fillPlacements() throws JsonException
	{
		// Returns true when any layout had per-orientation placements copied into its items'
		// position and size.
		boolean mod=false;
		main:
		for(Layout layout : new ArrayList<>(layouts))
		{
			boolean hasHorizontal=false;
			boolean hasVertical=false;

			// Layouts whose two views hold different item counts are left untouched.
			if(layout.verticalView.getItems().size() != layout.horizontalView.getItems().size())
				continue;

			// The scan stops at the first horizontal item with a non-zero size and skips the whole
			// layout as already placed; an item with no size in any form ends the load through the
			// JsonException caught in load.
			for(Item item : layout.horizontalView.getItems())
				if(item.size.x!=0f&&item.size.y!=0f)
				{
					continue main;
				}
				else if(item.horizontalSize.x!=0f&&item.horizontalSize.y!=0f
						||item.verticalSize.x!=0f&&item.verticalSize.y!=0f)
					;
				else
				{
					// Orientation is set before throwing, so this layout keeps that value.
					layout.config.orientation=1;
					throw new JsonException();
				}

			for(Item item : layout.horizontalView.getItems())
			{
				// A placement set counts as present if any item has a non-zero position in it
				// together with a non-zero size, e.g. position (10,0) with size (50,20).
				if((item.horizontalPosition.x!=0||item.horizontalPosition.y!=0)
						&&item.horizontalSize.x!=0&&item.horizontalSize.y!=0)
					hasHorizontal=true;
				if((item.verticalPosition.x!=0||item.verticalPosition.y!=0)
						&&item.verticalSize.x!=0&&item.verticalSize.y!=0)
					hasVertical=true;
			}

			mod|=(hasHorizontal|hasVertical);
			// With both sets present the views are split: items with orientation 1 leave the
			// horizontal view, items with orientation 2 leave the vertical one, and the rest take
			// that view's placement.
			if(hasHorizontal&&hasVertical)
			{
				layout.config.orientation=1;
				// set to split views
				for(Iterator<Item> iter=layout.horizontalView.getItems().iterator();
					iter.hasNext(); )
				{
					Item item=iter.next();
					if(item.orientation!=1)
					{
						item.position.set(item.horizontalPosition);
						item.size.set(item.horizontalSize);
					}
					else
						iter.remove();
				}
				for(Iterator<Item> iter=layout.verticalView.getItems().iterator();
					iter.hasNext(); )
				{
					Item item=iter.next();
					if(item.orientation!=2)
					{
						item.position.set(item.verticalPosition);
						item.size.set(item.verticalSize);
					}
					else
						iter.remove();
				}
			}
			else if(hasHorizontal|hasVertical)
			{
				// With only one set present, the first view is kept with that set copied in and
				// every other view is emptied, giving a combined layout; with neither, nothing
				// changes.
				ItemContainer sampleView=layout.getView(0);
				for(ItemContainer view : layout.getViews())
					if(sampleView!=view)
						view.clear();
				layout.config.orientation=0;

				if(hasHorizontal)
					for(Item item : sampleView.getItems())
					{
						item.position.set(item.horizontalPosition);
						item.size.set(item.horizontalSize);
					}
				else
					for(Item item : sampleView.getItems())
					{
						item.position.set(item.verticalPosition);
						item.size.set(item.verticalSize);
					}
			}
		}
		return mod;
	}

	public final void clearAll()
	{
		// Layouts are disposed before being dropped; themes and skin styles are not touched here.
		for(Layout l : layouts)
			l.dispose();
		layouts.clear();
		views.clear();
		chStripSettings.clear();
	}

	@Override
	public final int getVersion()
	{return 1;}

	@Override
	public final boolean hasLayouts()
	{
		return !layouts.isEmpty();
	}
	@Override
	public final List<String> getLayoutNames()
	{
		List<String> list=new ArrayList<>();
		for(Layout layout : layouts)
			list.addAll(layout.getNames());
		return list;
	}
	@Override
	public final void save(File file) throws IOException
	{
		// A missing file is created first; if creation fails, an IOException is thrown.
		if(!file.exists())
		{
			if(file.createNewFile())
			{}
			else
				throw new IOException("Could not create file: "+file.getName());
		}

		// save as json
		JsonNode json=new JsonNode();

		JsonArray layouts=new JsonArray();
		for(Layout l : this.layouts)
			layouts.add(l.toJson());
		json.put("layouts", layouts);

		JsonArray chStrips=new JsonArray();
		// Presets or themes that fail to encode are left out of the file rather than stopping the
		// save.
		for(Preset s : chStripSettings.values())
			try
			{
				chStrips.add(Encoder.encode(s, false));
			}
			catch(JsonException er)
			{}
		json.put("chStripSettings", chStrips);

		JsonArray ts=new JsonArray();
		for(Theme theme : themes)
			try
			{
				ts.add(theme.toJson());
			}
			catch(JsonException er)
			{}
		json.put("themes", ts);

		// Written as 2, so the version-1 preset migration in load does not run on files saved
		// here.
		json.put("modelVersion", 2);

		new Json().write(json, file);
	}
	public final Layout findLayout(String id)
	{
		// Linear search by id; returns null if none matches.
		for(Layout l : layouts)
			if(l.id.equals(id))
				return l;
		return null;
	}
	@Override
	public final RegistryEntry findItem(String id)
	{
		// Layouts are searched before preset views; the first non-null match wins.
		for(Layout l : layouts)
		{
			RegistryEntry o=l.findItem(id);
			if(o!=null)return o;
		}

		for(PresetView o : views.values())
		{
			RegistryEntry i=o.findItem(id);
			if(i!=null)return i;
		}

		return null;
	}
	@Override
	public final String[] getFileNames()
	{
		return new String[]{"layouts.json", "layouts.layouts"};
	}
	@Override
	public final void clear()
	{
		// Iterates a copy because removeLayout changes the list; unlike clearAll, layouts are not
		// disposed and presets remain.
		for(Layout layout : new ArrayList<>(layouts))
			removeLayout(layout);
	}
	@Override
	public final ModelInfo describe()
	{
		return new ModelInfo(1, "Layouts");
	}

	public final Layout findLayoutByType(int behavior)
	{
		// Returns the first layout with that behavior, or null.
		for(Layout l : layouts)
			if(l.config.behavior==behavior)
				return l;
		return null;
	}

	public final void enforceExclusive(Layout selected)
	{
		// Only behaviors 1 and 2 are exclusive; behavior 3 may appear on several layouts.
		if(selected.config.behavior==2)
			clearOtherOfType(2, selected);
		if(selected.config.behavior==1)
			clearOtherOfType(1, selected);
	}

	private void clearOtherOfType(int type, Layout selected)
	{
		for(Layout l : layouts)
			if(l!=selected&&l.config.behavior==type)
				l.config.behavior=0;
	}

}
