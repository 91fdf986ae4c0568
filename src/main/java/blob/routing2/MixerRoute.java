package blob.routing2;

import blob.property.Property;

/**
 * One route of the mixer: its name, whether it is in use and whether its channels lie in the
 * upper bank.
 */
public final class MixerRoute {
    public final Property<String> nameProperty;
    public boolean active;
    public boolean upperBank;

    /**
     * active and upperBank start false.
     */
    public MixerRoute(Property<String> nameProperty) {
        this.nameProperty = nameProperty;
    }
}
