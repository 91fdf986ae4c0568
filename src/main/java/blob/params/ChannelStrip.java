/*
 * Holds a channel strip's name, color, icon, source selection and input signal groups as
 * data-model children. Each setter stores the property and binds it under a ParamKeys.NodeKeys
 * key, then labels the bound child with a display name and category. Input groups are collected
 * into one typed list node, and getSourceSelected derives a per-group flag from the bound source
 * selection.
 */
package blob.params;

import blob.binding.Bind;
import blob.datamodel.DataModelNode;
import blob.datamodel.TypedNode;
import blob.derived.EqualsFlag;
import blob.view.ValueView;

public class ChannelStrip extends DataModelNode {

    public blob.view.ValueView<Integer> colorView;

    public blob.store.StoredProperty<String> name;

    @Bind(key = "color")
    public blob.property.Property<Integer> color;

    public blob.property.Property<String> icon;

    public SignalGroup[] inputs = new SignalGroup[0];

    public final void setIcon(blob.property.Property value, blob.icon.IconSource module) {
        this.icon = module;
        var child = bindTypedChild(ParamKeys.NodeKeys.icon, value);
        child.name = "Icon";
        child.category = 13;
    }

    /**
     * Binds the channel name.
     */
    public final void setName(blob.store.StoredProperty<String> value) {
        this.name = value;
        var child = bindTypedChild(ParamKeys.NodeKeys.name, value);
        child.name = "Name";
        child.category = 13;
    }

    public final void setColor(blob.property.Property<Integer> value) {
        this.color = value;
        // colorView wraps the same property and is created only here, so it stays null until
        // setColor runs.
        this.colorView = new ValueView<>(value);

        var child = bindTypedChild(ParamKeys.NodeKeys.color, value);
        child.name = "Color";
        child.category = 19;
    }

    /**
     * Binds the value as a child under its key.
     */
    public final void add(blob.property.Property<?> value) {
        bindChild(value.getKey(), value);
    }

    public @Bind(key = "name") blob.property.Property<String> getNameProperty() {
        return name;
    }

    /**
     * Reads the child bound under the srcSel key by setSourceSelect rather than a field; no field
     * holds the source select.
     */
    public blob.property.Property<Integer> getSourceSelect() {
        return getProperty(ParamKeys.NodeKeys.sourceSelect);
    }

    public final void setSourceSelect(blob.property.Property<Integer> value) {
        var child = bindTypedChild(ParamKeys.NodeKeys.sourceSelect, value);
        child.name = "Src Sel";
        // Unlike the other setters, this one marks its child deprecated and files it under
        // category 14.
        child.setDeprecated().category = 14;
    }

    /**
     * Returns null when no source select is bound; otherwise it wraps that property and g in a new
     * EqualsFlag on each call.
     */
    public blob.property.Property<Boolean> getSourceSelected(int g) {
        var sel = getSourceSelect();
        if (sel == null)
            return null;
        return new EqualsFlag(sel, g);
    }

    /**
     * Replaces the inputs array, then builds a new typed list with the groups added in array order
     * and binds it under the "in" key, deprecated with category 14.
     */
    public final void setInputs(SignalGroup[] groups) {
        this.inputs = groups;
        var list = new TypedNode<SignalGroup>(SignalGroup.class);

        for (var group : groups) {
            list.addChild(group, false);
        }

        list.getConfig().setDeprecated().category = 14;
        addTypedChild(list, ParamKeys.NodeKeys.input);
    }
}
