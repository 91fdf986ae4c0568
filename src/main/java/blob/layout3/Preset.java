/*
 * Named preset whose own item list sits in a DelegatingLayout, so its fader, slider and
 * channel-pair settings come from the DefaultLayout it was built with.
 */
package blob.layout3;

import blob.annotation.Exposed;

public final class Preset {
    @Exposed(name = "uuid") public String uuid;

    @Exposed(name = "name") public String name;
    @Exposed(name = "settings") public final ChannelLayout settings;

    public Preset(DefaultLayout layout) {
        this.settings = new DelegatingLayout(layout);
    }

    public final void copyLayoutFrom(DefaultLayout defaultLayout) {
        settings.items.clear();
        for(LayoutItem i : defaultLayout.items) {
            settings.items.add(new LayoutItem(i));
        }
    }
}
