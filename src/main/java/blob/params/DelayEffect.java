/*
 * Delay settings node where each setter stores the on or time property in its field and binds it
 * as a typed child under the shared ParamKeys on and time keys.
 */
package blob.params;

import blob.binding.Bind;
import blob.datamodel.DataModelNode;

public class DelayEffect extends DataModelNode {
    @Bind(key = "dly.on")
    public blob.property.Property<Boolean> enabled;
    @Bind(key = "dly.time")
    public blob.property.Property<Float> time;

    public final void setEnabled(blob.property.Property<Boolean> value) {
        this.enabled = value;
        bindTypedChild(ParamKeys.on, value);
    }

    public final void setTime(blob.property.Property<Float> value) {
        this.time = value;
        bindTypedChild(ParamKeys.time, value);
    }
}
