/*
 * Describes one entry of a channel layout: its id, sizes, fill flag and free-form extra data. It
 * also carries an enabled flag that is not among the exposed fields.
 */
package blob.layout3;

import blob.json.JsonNode;
import blob.annotation.Exposed;

@SuppressWarnings("SpellCheckingInspection")
public final class LayoutItem {

    @Exposed(name = "id") public String id;
    @Exposed(name = "height") public float height;
    @Exposed(name = "heightP") public float heightP;

    @Exposed(name = "disableFill") public boolean disableFill;

    @Exposed(name = "extra") public JsonNode extra = new JsonNode();

    public boolean enabled;

    public LayoutItem() { }

    public LayoutItem(String id) {
        this.id = id;
    }

    public LayoutItem(LayoutItem layoutItem) {
        this.id = layoutItem.id;
        this.height = layoutItem.height;
        this.heightP = layoutItem.heightP;
        this.disableFill = layoutItem.disableFill;
        this.enabled = layoutItem.enabled;
        // extra is assigned by reference, so the copy and the original share one JsonNode.
        this.extra = layoutItem.extra;
    }

    public final boolean isShown() {
        // An item whose enabled flag was left at its default false is never shown.
        return !this.disableFill && this.enabled;
    }
}
