package blob.icon;

import blob.property.Property;

/**
 * The icon name of a channel.
 */
public class IconSource extends Property<String> {
    public IconSource(String icon) {
        // The property's value is the icon's name.
        super(icon);
    }
}
