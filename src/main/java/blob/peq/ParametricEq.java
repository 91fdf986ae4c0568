package blob.peq;

import blob.datamodel.DataModelNode;
import blob.property.Property;

/**
 * A parametric EQ: its on switch and its bands, each band a child under its short label.
 */
public class ParametricEq extends DataModelNode {
    private Property<Boolean> enabled;

    /**
     * @param owner what the EQ's response curve is drawn from
     */
    public ParametricEq(EqResponse owner) {
    }

    public final void setEnabled(Property<Boolean> enabled) {
        this.enabled = enabled;
    }

    public final Property<Boolean> enabledProperty() {
        return enabled;
    }

    public final void setBands(EqBand[] bands) {
        for (EqBand band : bands) {
            // Each band is keyed by its short label ("B1", "LF", "HF"), so short labels must be
            // distinct to keep the keys apart.
            band.getConfig().key = band.getShortLabel();
            addChild(band, false);
        }
    }

    /**
     * Hands every current value of the EQ to its listeners again, with source as the setter.
     */
    @SuppressWarnings("unchecked")
    public final void apply(Object source) {
        // Sets each bound value to itself, so listeners hear it again with the given source even
        // though no value changes.
        for (Property<?> p : getBindings())
            ((Property<Object>) p).set(p.get(), source);
    }
}
