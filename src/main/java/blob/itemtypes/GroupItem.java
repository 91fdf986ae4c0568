package blob.itemtypes;

import blob.item.Item;
import blob.json.JsonArray;
import blob.json.JsonNode;

import java.util.ArrayList;
import java.util.List;

/** Items moved and kept together; they are saved inside the group, under "children". */
public class GroupItem extends Item {
	public final List<Item> children = new ArrayList<>();

	@Override
	public JsonNode toJson() {
		JsonNode json = super.toJson();
		JsonArray list = new JsonArray();
		for (Item child : children)
			list.add(child.toJson());
		json.put("children", list);
		return json;
	}
}
