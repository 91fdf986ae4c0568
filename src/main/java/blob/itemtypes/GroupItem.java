package blob.itemtypes;

import blob.item.Item;
import blob.json.JsonArray;
import blob.json.JsonException;
import blob.json.JsonNode;

import java.util.ArrayList;
import java.util.List;

/** Items moved and kept together; they are saved inside the group, under "children". */
public class GroupItem extends Item {
	/**
	 * Children keep the order they were added in, and toJson writes them in that order.
	 */
	public final List<Item> children = new ArrayList<>();

	/** Takes the item into the group; an item without a type could not be saved with it. */
	public void add(Item item) throws JsonException {
		if (item.type == null)
			throw new JsonException("Item without type");
		children.add(item);
	}

	@Override
	public JsonNode toJson() {
		// The group's own fields come first, and the children are added under their own key.
		JsonNode json = super.toJson();
		JsonArray list = new JsonArray();
		for (Item child : children)
			list.add(child.toJson());
		json.put("children", list);
		return json;
	}
}
