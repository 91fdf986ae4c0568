package blob.factory;

import blob.item.Item;
import blob.itemtypes.GroupItem;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.resources.ResourceSet;
import blob.types.TypeInfo;
import blob.uiitems.UiItemRef;

import java.util.List;

/** Builds layout items from their JSON. */
public class ItemFactory {

	/** The types a user can add, as the editor lists them. */
	public List<UiItemRef> getItems() {
		return List.of(new UiItemRef(this, "fader", "Fader"), new UiItemRef(this, "value", "Value"), new UiItemRef(this, "button", "Button"));
	}

	/** A new item of the type, at the origin and without size. */
	public Item create(TypeInfo type) {
		// Only the id "group" makes a GroupItem; every other id gets a plain Item.
		Item item = type.id.equals("group") ? new GroupItem() : new Item();
		item.type = type;
		return item;
	}

	/** Reads an item the program itself wrote, such as a copy. */
	public Item fromJson(JsonNode json, ResourceSet resources) {
		try {
			return create(json, resources);
		} catch (JsonException e) {
			// Wrapped unchecked because this path only reads JSON the program wrote itself.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public Item create(JsonNode json, ResourceSet resources) throws JsonException {
		// An item without "type" fails with a JsonException rather than becoming an untyped item.
		String type = json.getString("type", null);
		if (type == null)
			throw new JsonException("Item without type");
		Item item;
		if (type.equals("group")) {
			GroupItem group = new GroupItem();
			// Children are built first, depth first; a group without "children" ends up empty.
			for (JsonNode child : json.getObjectArray("children", new JsonNode[0]))
				group.children.add(create(child, resources));
			// The child array is removed before load, on a copy rather than on the JSON passed in.
			json = json.copy();
			json.getValues().remove("children");
			item = group;
		} else
			item = new Item();
		item.type = new TypeInfo(type);
		item.load(json);
		return item;
	}
}
