/*
 * Builds one PEQ control for a channel index and connects its enable flag and bands to device
 * properties addressed by that index. There are thirteen bands: eight parametric bands, a low
 * filter, a high filter and three notches, always collected in that order. Each group draws its
 * scales from the device's named value tables. The typed list is then handed to the control, and
 * the control is applied once before being returned.
 */
package blob.geq;

import blob.claddress.ClAddressMap;
import blob.cldevice.ClDevice;
import blob.collect.TypedList;
import blob.factory.PropertyFactory;
import blob.param.ToggleBinding;
import blob.peq.EqBand;
import blob.peq.EqResponse;
import blob.peq.Filter;
import blob.peq.ResponseCurve;
import blob.roles.NodeRoles;
import blob.table.ValueTable;

public final class GeqSourceFactory extends PropertyFactory<GeqControl, ClDevice> {
    /**
     * Channel index used to address the parameters of this PEQ.
     */
    private final int index;
    private final ClAddressMap paramMap;

    /**
     * index is the channel index computed by GeqSlotFactory (band * 2 + channel).
     */
    public GeqSourceFactory(final ClDevice owner, final int index) {
        super(owner);
        this.paramMap = owner.addressMap;
        this.index = index;
    }

    public final GeqControl build() {
        final GeqControl source = new GeqControl(context.response);

        source.setEnabled(boolProperty(ClAddressMap.peqEnabled(index), true));
        // The ENABLE child is bound to the same property that setEnabled just installed, read back
        // via enabledProperty.
        source.bindTypedChild(NodeRoles.ENABLE, new ToggleBinding(source.enabledProperty()));

        // The capacity of 13 equals 8 parametric bands + 2 filters + 3 notches.
        final TypedList<EqBand> collector = new TypedList<>(EqBand.class, 13);
        // parametric bands
        for (int i = 0; i < 8; i++) {
            // Parametric bands are numbered 0–7 and report to this control. Notches below get a
            // null owner and act as their own response.
            final EqBand eq = new EqBand(i, source);
            eq.setEnabled(new ToggleBinding(boolProperty(ClAddressMap.bandEnabled(index, i), false)));
            eq.setFrequency(floatProperty(ClAddressMap.bandFrequency(index, i), context.frequencyTable));
            eq.setGain(floatProperty(ClAddressMap.bandGain(index, i), context.table("pgf")));
            eq.setQ(floatProperty(ClAddressMap.bandQ(index, i), context.qTable));
            collector.add(eq);
        }

        // filters, 0 = low filter
        for (int i = 0; i < 2; i++) {
            // i == 0 makes the low filter and i == 1 the high filter. Each draws its slope from
            // its own table ("fpqlt" or "fpqht").
            final EqBand eq = i == 0 ? new EqBand.LowFilter(source) :
                    new EqBand.HighFilter(source);
            eq.setEnabled(boolProperty(ClAddressMap.filterEnabled(index, i), false));
            eq.setFrequency(floatProperty(ClAddressMap.filterFrequency(index, i), context.frequencyTable));
            ValueTable table = i == 0 ?
                    context.table("fpqlt") : context.table("fpqht");
            eq.setSlope(intProperty(ClAddressMap.filterSlope(index, i), 0, table));
            collector.add(eq);
        }


        // notches
        for (int i = 0; i < 3; i++) {
            // Notches are numbered 0–2 and labelled Notch 1 to Notch 3.
            final NotchBand eq = new NotchBand(i);
            eq.setEnabled(boolProperty(ClAddressMap.notchEnabled(index, i), false));
            eq.setFrequency(floatProperty(ClAddressMap.notchFrequency(index, i), context.table("nf")));
            eq.setQ(floatProperty(ClAddressMap.notchQ(index, i), context.table("nq")));
            collector.add(eq);
        }

        source.setBands(collector.items);
        source.apply(null);
        return source;

    }

    /**
     * Notch band with a fixed gain.
     */
    static final class NotchBand extends EqBand implements EqResponse, ResponseCurve.Listener {
        public NotchBand(final int index) {
            super(index, null);
            // The curve is created after super returns because it needs this for both of its
            // arguments.
            responseCurve = new ResponseCurve(this, this);
        }

        @Override
        public final String getLabel() {
            return "Notch " + (index + 1);
        }

        @Override
        public final String getShortLabel() {
            return "N" + (index + 1);
        }

        @Override
        public final int getMode(Filter filter, int band) {
            return 0;
        }

        @Override
        public final float getGain(int first, int second) {
            return -20;
        }

        @Override
        public final Filter[] getFilters() {
            // A new one-element array is returned on each call.
            return new Filter[] { this };
        }
    }

}
