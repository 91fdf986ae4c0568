package blob.geqview;

import blob.datamodel.DataModelNode;
import blob.effect.EffectNode;
import blob.property.Property;

import java.util.List;

/**
 * The view of a graphic EQ.
 */
public final class GeqView {
    /**
     * Only a holder for the nested types and never instantiated.
     */
    private GeqView() {
    }

    /**
     * One channel of a graphic EQ: its band gains, each a child under its band number from 1.
     */
    public static final class Bands extends DataModelNode implements EffectNode {
        public Property<Boolean> enabled;

        /**
         * @param enabled whether the bands are shown as on
         */
        public void setEnabled(Property<Boolean> enabled) {
            this.enabled = enabled;
        }

        public void setValues(List<Property<Float>> values) {
            // Keys start at "1": the first value in the list is band 1.
            for (int i = 0; i < values.size(); i++)
                bindChild(String.valueOf(i + 1), values.get(i));
        }
    }
}
