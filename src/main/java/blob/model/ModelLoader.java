/*
 * Builds a tree of Node and ParentNode objects from the JSON resource "model/<name>.json" named by
 * a ModelSource. load parses the whole document first, then parseNode walks it recursively.
 * Objects with a "*" template expand into one entry per listed key, objects with a "c" array
 * become parents of their parsed children, and all others become leaves. Template entries share
 * the template's child map, and the initialized field tracks, for each key list, whether those
 * shared children have been given a parent yet.
 */
package blob.model;

import blob.io.Resources;
import blob.json.Json;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.source.ModelSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ModelLoader {

    public final Node load(ModelSource source) throws IOException {
        InputStream stream = Resources.loader.open("model/" + source.getName() + ".json");
        Json json = new Json();
        JsonNode root;
        // Closing the reader also closes the resource stream it wraps.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(stream))) {
            root = json.parse(in);
        }
        return parseNode(root);
    }

    private Node parseNode(JsonNode node) {
        JsonNode template;
        if ((template = node.getObject("*")) != null) {
            ParentNode parent = new ParentNode();
            parent.readFrom(node);

            Node templateNode = parseNode(template);

            JsonArray keys = node.getValue("keys");
            // The flag is reset only after the template is parsed, so a nested template's key list
            // cannot leave it set for this list.
            initialized = false;
            for (int i = 0; i < keys.size(); i++) {
                JsonNode key = keys.getObject(i);
                int[] range;
                if ((range = key.getIntArray("kr", (int[])null)) != null) {
                    // The range is inclusive: kr [1, 3] yields entries keyed "1", "2" and "3",
                    // each with an empty name.
                    for (int r = range[0]; r <= range[1]; r++) {
                        addEntry(parent, String.valueOf(r), "", templateNode);
                    }
                } else {
                    addEntry(parent, key.getString("k", (String)null), key.getString("n", ""), templateNode);
                }
            }
            return parent;
        }

        JsonNode[] childNodes;
        if ((childNodes = node.getObjectArray("c", (JsonNode[])null)) == null) {
            Node n = new Node();
            n.readFrom(node);
            return n;
        }

        Node parent = new ParentNode();
        parent.readFrom(node);
        for (JsonNode jn : childNodes) {
            parent.addChild(parseNode(jn));
        }
        return parent;
    }

    private void addEntry(ParentNode parent, String key, String name, Node templateNode) {
        ParentNode keyNode = new ParentNode();
        if (!initialized) {
            for (Node t : templateNode.getChildren().values()) {
                t.parent = keyNode;
            }
            initialized = true;
        }
        keyNode.key = key;
        keyNode.name = name;
        // The map is shared, not copied, so every entry of one key list exposes the same child
        // nodes, and their parent is the first entry created.
        keyNode.children = templateNode.getChildren();
        parent.addChild(keyNode);
    }

    // whether the template's children have been given a parent for the current key list
    boolean initialized = false;
}
