/*
 * Keeps theme packs as JSON files in the root's themepacks folder through FileLibrary. Listing
 * yields ThemeInfo items, and read turns one item's file into a ThemePack whose styles keep the
 * file's selector and property order.
 */
package blob.pack;

import blob.acf.ThemeInfo;
import blob.core.MetaKeys;
import blob.files.Directory;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.library.FileLibrary;
import blob.library.LibraryItem;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The theme packs in the "themepacks" folder: JSON files {"name": ..., "timestamp": ..., "styles":
 * {selector: {property: value}}}.
 */
public final class ThemePackStore extends FileLibrary<ThemeInfo> {

    public ThemePackStore(Directory root) {
        super(root, "themepacks", new MetaKeys.Spec());
    }

    @Override
    public String getExtension() {
        return ".json";
    }

    @Override
    protected ThemeInfo createItem(String name, long timestamp, String uuid, JsonNode m, JsonNode meta) {
        // Only the name and timestamp reach the item; the uuid and both metadata nodes are
        // dropped.
        return new ThemeInfo(name, timestamp, null);
    }

    public ThemePack read(LibraryItem<ThemeInfo> item) throws IOException {
        final ThemePack pack = new ThemePack();
        // A file without a styles object yields an empty pack instead of failing.
        final JsonNode styles = serializer.parse(item.file).getObjectOrNew("styles");
        for (Map.Entry<String, JsonArray> e : styles) {
            final JsonNode props = styles.getObject(e.getKey());
            // LinkedHashMap keeps each selector's properties in file order.
            final Map<String, String> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonArray> p : props) map.put(p.getKey(), props.getString(p.getKey(), ""));
            pack.styles.put(e.getKey(), map);
        }
        return pack;
    }
}
