/*
 * Holds a channel's patch and link setting and exposes them to the binding framework.
 * getChannelPair comes from the patch, and notifyBindings binds whichever of the patch and link
 * properties exist. PatchAccessor lets a lookup fetch a channel's patch.
 */
package blob.dmlinks;

import blob.binding.ChannelBinding;
import blob.channel.Channel;
import blob.composite.Bindings;
import blob.dmpatch.Patch;
import blob.linkage.LinkSetting;
import blob.lookup.Lookup;
import blob.property.Property;
import blob.util.Pair;

import java.util.ArrayList;

/**
 * Binding for a channel that holds its patch and link setting; setLinked does nothing because
 * linking is handled through linkSetting.
 */
public final class StripBinding extends ChannelBinding {
    public static final PatchAccessor accessor = new PatchAccessor();

    public Patch patch;
    public LinkSetting linkSetting;

    @Override
    public final void setLinked(boolean linked) { }

    @Override
    public final Pair<Channel, Channel> getChannelPair() {
        // A null patch gives a null pair rather than an exception.
        return patch == null ? null : patch.getChannels();
    }

    public void notifyBindings() {
        // push out our own binding state
        var observers = new ArrayList<Property<?>>();
        // Either field may be null, and only the ones present are collected.
        if (patch != null) observers.add(patch.patchProperty);
        if (linkSetting != null) observers.add(linkSetting.syncProperty);

        // One property is bound directly. Zero or two properties go through a Bindings.Group, so
        // when both fields are null an empty group is bound.
        if(observers.size() == 1) {
            bind(observers.get(0));
        } else {
            bind(new Bindings.Group(observers, false));
        }
    }

    public static final class PatchAccessor implements Lookup.Accessor {
        /**
         * Returns null for a channel with no binding; a binding of another type makes the cast
         * throw.
         */
        private static Patch getPatch(Channel m) {
            var b = (StripBinding) m.binding;
            if(b == null) return null;
            return b.patch;
        }

        @Override
        public Object get(Object in) {
            return getPatch((Channel)in);
        }
    }
}
