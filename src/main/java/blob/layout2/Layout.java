package blob.layout2;

import blob.app.Application;
import blob.factory.ItemFactory;
import blob.item.Item;
import blob.item.ItemContainer;
import blob.itemtypes.GroupItem;
import blob.json.JsonArray;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.json.Serializer;
import blob.registry.RegistryEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A layout of user interface items: its settings and its items, one view per orientation
 * (horizontal first). With orientation 0 the horizontal view serves both.
 */
public final class Layout
{
	public String id;
	public final LayoutConfig config=new LayoutConfig();
	/** The editor's state, taken from the config by {@link #rebuild()}. */
	public final EditorState settings=config.newSettings();
	public final ItemContainer horizontalView=new ItemContainer();
	public final ItemContainer verticalView=new ItemContainer();
	/** Which of the views the editor shows. */
	public final Selection selection=new Selection();

	public static final class Selection
	{
		public int index;
	}

	public Layout(LayoutManager owner, String id, String name)
	{
		this.id=id;
		// owner is not kept.
		config.name=name;
	}

	/**
	 * Takes the settings and items that {@link #toJson()} wrote, keeping the name this layout was
	 * made with; an item that cannot be read is left out.
	 */
	public void load(JsonNode json, Application env)
	{
		// The name is saved before populate, so the loaded one cannot replace it.
		String name=config.name;
		try
		{
			Serializer.populate(config, json, false);
			config.name=name;
		}
		catch(JsonException er)
		{
			// Unreadable settings fail the whole load, and the views are left as they were.
			throw new IllegalArgumentException("Layout settings not readable: "+er.getMessage(), er);
		}
		// With no list, the empty default clears the view.
		read(horizontalView, json.getObjectArray("horizontal", new JsonNode[0]), env);
		read(verticalView, json.getObjectArray("vertical", new JsonNode[0]), env);
		// Runs last, so the editor takes the loaded grid size and snap setting.
		rebuild();
	}

	private static void read(ItemContainer view, JsonNode[] items, Application env)
	{
		view.clear();
		ItemFactory factory=view.getFactory(env);
		for(JsonNode j : items)
			try
			{
				view.add(factory.create(j, env.getResources()), -1);
			}
			catch(JsonException er)
			{
				// An unreadable item is skipped, and the rest still load.
				continue;
			}
	}

	/** The id of a built-in tool layout, the same for every layout of its type. */
	public String generateTid()
	{
		// Every layout with the same tid gets this same id.
		return "t-"+config.tid;
	}

	public JsonNode toJson()
	{
		JsonNode json=config.toJson();
		// The id is written here, but load does not read it back.
		json.putString("id", id);
		json.put("horizontal", items(horizontalView));
		json.put("vertical", items(verticalView));
		return json;
	}

	private static JsonArray items(ItemContainer view)
	{
		JsonArray list=new JsonArray();
		for(Item item : view.getItems())
			list.add(item.toJson());
		return list;
	}

	/** Brings the editor state in line with the config. */
	public void rebuild()
	{
		settings.gridSize=config.gridSize;
		settings.snapEnabled=config.snap;
	}

	public void dispose()
	{
		horizontalView.clear();
		verticalView.clear();
	}

	/** The view of the orientation: 2 portrait (vertical), otherwise landscape (horizontal). */
	public ItemContainer getView(int orientation)
	{
		// Any value other than 2, including 0, gives the horizontal view.
		return orientation==2 ? verticalView : horizontalView;
	}

	/** The view shown in the orientation (1 landscape, 2 portrait); a combined layout has one for both. */
	public ItemContainer getLayer(int orientation)
	{
		// With config orientation 0, one view serves both orientations, and it is the horizontal
		// one.
		return config.orientation==0 ? horizontalView : getView(orientation);
	}

	public void selectLayer(ItemContainer view)
	{
		// Gives -1 when the view is not one of this layout's.
		selection.index=getViews().indexOf(view);
	}

	public List<ItemContainer> getViews()
	{
		// Horizontal first, and selection.index counts in this order.
		return Arrays.asList(horizontalView, verticalView);
	}

	public List<String> getNames()
	{
		return Collections.singletonList(config.name);
	}

	public RegistryEntry findItem(String id)
	{
		for(ItemContainer view : getViews())
		{
			RegistryEntry found=find(view.getItems(), id);
			if(found!=null)
				return found;
		}
		return null;
	}

	private static RegistryEntry find(List<Item> items, String id)
	{
		for(Item item : items)
		{
			// Every item needs a uid, because a null one throws here.
			if(item.uid.equals(id))
				return item;
			// A group's children are searched right after the group itself, before the items that
			// follow it.
			if(item instanceof GroupItem)
			{
				RegistryEntry found=find(((GroupItem) item).children, id);
				if(found!=null)
					return found;
			}
		}
		return null;
	}
}
