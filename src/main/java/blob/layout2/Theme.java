/*
 * Reads and writes a theme as JSON: id, name and source name as strings, and a components array
 * whose entries hold a selector and a properties object of string values. load clears and refills
 * the component list, and toJson writes the same shape back, so a saved theme can be loaded again.
 */
package blob.layout2;

import blob.asq.CssDocument;
import blob.json.JsonArray;
import blob.json.JsonException;
import blob.json.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A custom theme of layouts: style blocks, saved with the layouts, that items refer to by the
 * theme's id.
 */
public final class Theme
{
	public String id;
	public String name;
	/** The name of the theme this one was made from. */
	public String sourceName;
	public final List<CssDocument.Block> components=new ArrayList<>();

	public void load(JsonNode json)
	{
		// A missing key sets the field to null, so nothing from an earlier load survives.
		id=json.getString("id", null);
		name=json.getString("name", null);
		sourceName=json.getString("sourceName", null);
		components.clear();
		for(JsonNode c : json.getObjectArray("components", new JsonNode[0]))
		{
			CssDocument.Block block=new CssDocument.Block(c.getString("selector", ""));
			JsonNode props=c.getObjectOrNew("properties");
			for(Map.Entry<String, ?> e : props)
				block.properties.put(e.getKey(), props.getString(e.getKey(), ""));
			components.add(block);
		}
	}

	public JsonNode toJson() throws JsonException
	{
		JsonNode json=new JsonNode();
		// Null fields are left out of the JSON, which load reads back as null again.
		if(id!=null)
			json.putString("id", id);
		if(name!=null)
			json.putString("name", name);
		if(sourceName!=null)
			json.putString("sourceName", sourceName);
		JsonArray list=new JsonArray();
		for(CssDocument.Block b : components)
		{
			JsonNode props=new JsonNode();
			for(Map.Entry<String, String> e : b.properties.entrySet())
				props.putString(e.getKey(), e.getValue());
			list.add(new JsonNode().putString("selector", b.selector).putObject("properties", props));
		}
		json.put("components", list);
		return json;
	}
}
